package jp.co.draratro.ips.portalapp.btconnection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Bluetooth Low Energy device that has all basic information you may need.
 */
public class BluetoothLeDevice {

    /** Payload record of BLE device */
    private Payload mPayload;
    /** The basic Bluetooth device */
    private BluetoothDevice mBluetoothDevice;
    /** The manufacturer data record of BLE device */
    private ManufacturerData mManufacturerData;
    /** The RSSI signal intensity at the filtering of BLE device */
    private int mRssi;
    /**
     * The flag to represent device is lost.
     */
    private volatile boolean mIsSignalLost;
    /**
     * The count of scanning times when BLE device signal is lost.
     */
    private int mSignalLostTimes;

    /**
     * Constructor for {@link BluetoothLeDevice} class. Specify advertise data and RSSI.
     *
     * @param device the device.
     * @param advertiseData the advertise data.
     * @param rssi the rssi.
     */
    public BluetoothLeDevice(BluetoothDevice device, byte[] advertiseData, int rssi) {
        mBluetoothDevice = device;
        mPayload = new Payload(advertiseData);
        mManufacturerData = new ManufacturerData(mPayload.getManufacturerRecord());
        mRssi = rssi;
    }

    @Override
    public String toString() {
        // Indexes 9 and 10 of the manufacturer record are read below, so the record must hold at
        // least 11 bytes or this throws.
        String text = getMacAddress() + "/" + getName() + "/" + getRssi() + "dB";
        text += "\n";
        text += "supported:" + mManufacturerData.isFunctionEnabled(EnumBleFunction.RemotePowerOnOff);
        text += "/cameraOn:" + mManufacturerData.isCameraOn();
        text += "\n";

        // Bits of manufacturer record bytes 9 and 10, zero-padded to at least 8 digits.
        String firstBits = Integer.toBinaryString(mPayload.getManufacturerRecord()[9]);
        // toBinaryString sign-extends the byte. 0x05 gives "101", padded to "00000101". 0x85 gives
        // 32 digits, "11111111111111111111111110000101", and needs no padding.
        while (firstBits.length() < 8) {
            firstBits = "0" + firstBits;
        }
        text += firstBits + "/";
        String secondBits = Integer.toBinaryString(mPayload.getManufacturerRecord()[10]);
        while (secondBits.length() < 8) {
            secondBits = "0" + secondBits;
        }
        return text + secondBits;
    }

    /**
     * Get MAC address of device.
     *
     * @return The MAC address in string.
     */
    public String getMacAddress() {
        return mBluetoothDevice.getAddress();
    }

    /**
     * Get device name.
     *
     * @return The device name in string.
     */
    public String getName() {
        // Prefers the advertised complete local name, decoded as UTF-8, over the system's cached
        // name. It never returns null, giving an empty string when neither is known.
        if (mPayload.getLocalNameRecord() != null) {
            return new String(mPayload.getLocalNameRecord(), StandardCharsets.UTF_8);
        } else {
            if (!TextUtils.isEmpty(mBluetoothDevice.getName())) {
                return mBluetoothDevice.getName();
            }
            return "";
        }
    }

    /**
     * Get manufacturer data of BLE device
     *
     * @return The manufacturer data of BLE device
     */
    public ManufacturerData getManufacturerData() {
        return mManufacturerData;
    }

    /**
     * Get RSSI signal intensity.
     *
     * @return RSSI in dBm.
     */
    public int getRssi() {
        return mRssi;
    }

    /**
     * Send bond creation request.
     *
     * @return <ul>
     *         <li>{@code true} If the bonding will be initiated.</li>
     *         <li>{@code false} If the bond cannot be started.</li>
     *         </ul>
     */
    public boolean createBond() {
        boolean result = mBluetoothDevice.createBond();
        AdbLog.trace(result);
        return result;
    }

    /**
     * Connect to GATT Server that hosted by this device.
     *
     * @param callback GATT callback handler that will receive asynchronous callbacks.
     * @return BluetoothGatt object.
     */
    public BluetoothGatt connectGatt(BluetoothGattCallback callback) {
        // autoConnect is false, so Android makes one direct connection attempt instead of waiting
        // in the background for the device to appear.
        return mBluetoothDevice.connectGatt(AppSurrogate.getInstance().getAppInstance(), false, callback);
    }

    /**
     * Return current bond state of device.
     *
     * @return Current bond state.
     */
    public int getBondState() {
        return mBluetoothDevice.getBondState();
    }

    /**
     * Check whether this object indicates the same device object as the specific one.
     *
     * @param target the target bluetooth le device.
     * @return {@code true} is same device, {@code false} if not.
     */
    public boolean isSameDevice(BluetoothLeDevice target) {
        // Devices are matched by MAC address only; target must be non-null.
        return this.getMacAddress().equals(target.mBluetoothDevice.getAddress());
    }

    /**
     * Update all information after getting updated BluetoothLeDevice object.
     *
     * @param target the target detected bluetooth le device.
     */
    public void update(BluetoothLeDevice target) {
        // A different address leaves this object unchanged. Otherwise every field, including the
        // signal-loss flag and count, is taken from target, so the loss state kept here is
        // overwritten.
        if (!isSameDevice(target)) {
            return;
        }
        mBluetoothDevice = target.mBluetoothDevice;
        mPayload = target.mPayload;
        mManufacturerData = target.mManufacturerData;
        mRssi = target.mRssi;
        mIsSignalLost = target.mIsSignalLost;
        mSignalLostTimes = target.mSignalLostTimes;
    }

    /**
     * Check whether the manufacturer record is the same as the other device's.
     *
     * @param other the other.
     * @return {@code true} is same, {@code false} if not.
     */
    public boolean isSameManufacturerRecord(BluetoothLeDevice other) {
        if (other == null) {
            return false;
        }

        // Arrays.equals treats two null records as equal, so two advertisements both lacking
        // manufacturer data compare as the same.
        return mPayload.isSameManufacturerRecord(other.mPayload);
    }

    /**
     * {@code Payload} represents the elements of advertise data.
     */
    private class Payload {

        /** Flag data */
        private byte[] mFlagRecord;
        /** Local Name data */
        private byte[] mLocalNameRecord;
        /** Manufacturer data */
        private byte[] mManufacturerRecord;

        /**
         * Constructor of {@link Payload} class. Specify advertise data.
         *
         * @param iAdvertiseData advertise data
         */
        public Payload(byte[] iAdvertiseData) {
            updateFlagRecord(iAdvertiseData);
            updateLocalNameRecord(iAdvertiseData);
            updateManufacturerRecord(iAdvertiseData);
        }

        /**
         * Load Flag payload record of Advertise data.
         *
         * @param iAdvertiseData Advertise data
         */
        public void updateFlagRecord(byte[] iAdvertiseData) {
            // AD type 0x01: flags
            mFlagRecord = BluetoothLeUtil.getSpecificValueFromAdvertiseData(iAdvertiseData, (byte) 1);
        }

        public byte[] getLocalNameRecord() {
            return mLocalNameRecord;
        }

        /**
         * Load Local Name payload record of Advertise data.
         *
         * @param iAdvertiseData Advertise data
         */
        public void updateLocalNameRecord(byte[] iAdvertiseData) {
            // AD type 0x09: complete local name
            mLocalNameRecord = BluetoothLeUtil.getSpecificValueFromAdvertiseData(iAdvertiseData, (byte) 9);
        }

        public byte[] getManufacturerRecord() {
            return mManufacturerRecord;
        }

        /**
         * Load manufacturer payload record of Advertise data.
         *
         * @param iAdvertiseData Advertise data
         */
        public void updateManufacturerRecord(byte[] iAdvertiseData) {
            // AD type 0xFF: manufacturer specific data
            mManufacturerRecord = BluetoothLeUtil.getSpecificValueFromAdvertiseData(iAdvertiseData, (byte) -1);
        }

        /**
         * Check whether the manufacturer record is the same as the other payload's.
         *
         * @param iPayload Advertise data
         * @return true is same, false if not
         */
        public boolean isSameManufacturerRecord(Payload iPayload) {
            return Arrays.equals(mManufacturerRecord, iPayload.mManufacturerRecord);
        }
    }
}
