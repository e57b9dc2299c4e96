package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class wraps BluetoothGatt.
 */
class BleGattWrapper {
    private static final Logger logger = LoggerFactory.getLogger(BleGattWrapper.class);

    /** Target BluetoothGatt to access to BLE device. */
    private BluetoothGatt mGatt;

    /**
     * Every read and write of mGatt below holds this instance's lock, so a close or disconnect on
     * one thread cannot clear the field halfway through another call.
     */
    BleGattWrapper(@NonNull BluetoothGatt gatt) {
        logger.debug("BleGattWrapper is called");
        mGatt = gatt;
    }

    synchronized BluetoothGatt get() {
        logger.debug("get is called");
        return mGatt;
    }

    /**
     * A null argument is ignored and the current instance is kept; only a non-null one replaces
     * it.
     */
    synchronized void update(@Nullable BluetoothGatt gatt) {
        logger.debug("update is called");
        if (gatt == null) {
            logger.debug("update is called");
            return;
        }
        mGatt = gatt;
    }

    synchronized void disconnect() {
        logger.debug("disconnect is called");
        if (mGatt != null) {
            mGatt.disconnect();
            // Dropping the reference makes every later call return false or null, and close() on
            // this wrapper then does nothing.
            mGatt = null;
        }
    }

    /**
     * Refresh cache in Android BLE Library.
     * @return true:Success false:Failure
     */
    public synchronized boolean refresh() {
        if (mGatt == null) {
            return false;
        }

        // A missing method, a failed invocation or a non-Boolean result all yield false.
        try {
            // BluetoothGatt.refresh() is hidden, so it is called through reflection.
            Method localMethod = mGatt.getClass().getMethod("refresh");
            Object o = localMethod.invoke(mGatt);
            if (o instanceof Boolean) {
                return (Boolean) o;
            }
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return false;
    }

    synchronized void close() {
        logger.debug("close is called");
        if (isNull()) {
            return;
        }
        // Clearing the field after close() keeps any later call from reaching the closed instance.
        mGatt.close();
        mGatt = null;
    }

    /**
     * get the list of service object.
     * @return the list of service object.
     */
    @Nullable
    List<BluetoothGattService> getServices() {
        synchronized (this) {
            logger.debug("getServices is called");
            // Null means no connection, which is different from an empty list of services.
            return (isNull()) ? null : mGatt.getServices();
        }
    }

    /**
     * get the service object
     * @param uuid The UUID of the implementation method.
     * @return mGatt.getService() or null.
     */
    @Nullable
    BluetoothGattService getService(@Nullable UUID uuid) {
        synchronized (this) {
            logger.debug("getService is called");
            // isNull() takes the same lock again; Java monitors are reentrant, so this cannot
            // deadlock.
            if (uuid == null || isNull()) {
                logger.debug("uuid == null or Gatt is null.");
                return null;
            }
            return mGatt.getService(uuid);
        }
    }

    synchronized boolean isNull() {
        logger.debug("isNull is called");
        return (mGatt == null);
    }

    /**
     * BluetoothGattCharacteristic is set notification.
     * THis implementation is "setCharacteristicNotification(characteristic, true)" only.
     */
    boolean setCharacteristicNotification(@Nullable BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            logger.debug("setCharacteristicNotification is called");
            if (characteristic == null || isNull()) {
                return false;
            }
            return mGatt.setCharacteristicNotification(characteristic, true);
        }
    }

    /**
     * disable notification.
     * This implement "setCharacteristicNotification(characteristic, false)" only.
     */
    synchronized boolean removeCharacteristicNotification(@Nullable BluetoothGattCharacteristic characteristic) {
        logger.debug("removeCharacteristicNotification is called");
        if (characteristic == null || isNull()) {
            return false;
        }

        return mGatt.setCharacteristicNotification(characteristic, false);
    }

    /**
     * Start to discover services.
     * @return true:init OK false:init NG.
     */
    boolean discoverServices() {
        synchronized (this) {
            // True only means the request was started; the services arrive later through the GATT
            // callback.
            return !isNull() && mGatt.discoverServices();
        }
    }

    boolean writeDescriptor(@Nullable BluetoothGattDescriptor descriptor) {
        synchronized (this) {
            logger.debug("writeDescriptor is called");
            if (descriptor == null || isNull()) {
                return false;
            }
            return mGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * set MTU size
     * @param mtuSize MTU size。
     * @return when success：Android is sent request for changing MTUsize.
     */
    boolean setMtuSize(int mtuSize) {
        synchronized (this) {
            // Zero or negative sizes are rejected before requestMtu() is called.
            return !((mtuSize <= 0) || isNull()) && mGatt.requestMtu(mtuSize);
        }
    }

    /**
     * write the value to the characteristic of BLE
     * @param characteristic the characteristic of BLE
     * @return true:success false:failed
     */
    boolean writeCharacteristic(@Nullable final BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            logger.debug("writeCharacteristic is called");
            if (characteristic == null || isNull()) {
                return false;
            }
            return mGatt.writeCharacteristic(characteristic);
        }
    }

    /**
     * send request to read the characteristic
     * @param characteristic the characteristic of BLE
     * @return true:succeed false:failed
     */
    boolean readCharacteristic(@Nullable BluetoothGattCharacteristic characteristic) {
        synchronized (this) {
            logger.debug("readCharacteristic is called");
            if (characteristic == null || isNull()) {
                return false;
            }
            return mGatt.readCharacteristic(characteristic);
        }
    }
}
