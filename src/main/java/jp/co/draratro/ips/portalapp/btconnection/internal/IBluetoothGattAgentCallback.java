package jp.co.draratro.ips.portalapp.btconnection.internal;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * An interface used by the Agent to give notifications about BluetoothGatt callback
 */
public interface IBluetoothGattAgentCallback {

    /**
     * Camera is connected to the device by BLE
     */
    void onGattConnected();

    /**
     * BLE connection has lost
     */
    void onGattDisconnected();

    /**
     * Error occurred while BLE connecting
     */
    void onGattConnectionError();

    /**
     * BLE service discovered
     *
     * @param status service discovery result
     */
    void onGattServicesDiscovered(int status);

    /**
     * Characteristic read
     *
     * @param command command parsed from characteristic
     * @param characteristic characteristic that was read
     * @param value value of the characteristic, may be null
     * @param status read result
     */
    void onGattCharacteristicRead(
            EnumBluetoothCommand command, BluetoothGattCharacteristic characteristic,
            byte[] value,
            int status);

    /**
     * Characteristic write
     *
     * @param command command parsed from characteristic
     * @param characteristic characteristic that was written
     * @param status write result
     */
    void onGattCharacteristicWrite(
            EnumBluetoothCommand command, BluetoothGattCharacteristic characteristic,
            int status);

    /**
     * Characteristic changed
     *
     * @param characteristic characteristic that has changed
     * @param value value of the characteristic
     */
    void onGattCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value);

    /**
     * Descriptor read
     *
     * @param command command parsed from descriptor
     * @param descriptor descriptor that was read
     * @param status read result
     * @param value value of the descriptor, may be null
     */
    void onGattDescriptorRead(EnumBluetoothCommand command, BluetoothGattDescriptor descriptor, int status, byte[] value);

    /**
     * Descriptor write
     *
     * @param command command parsed from descriptor
     * @param descriptor descriptor that was written
     * @param status write result
     */
    void onGattDescriptorWrite(EnumBluetoothCommand command, BluetoothGattDescriptor descriptor, int status);

    /**
     * MTU was changed
     *
     * @param mtu new MTU
     * @param status change result
     */
    void onGattMtuChanged(int mtu, int status);
}
