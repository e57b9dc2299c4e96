/*
 * Reads one GATT characteristic, identified by service and characteristic UUID strings, and blocks
 * the calling thread until the value arrives or 30 seconds pass. run checks the service list.
 * readCharacteristic then locates the characteristic and issues the read, and waitReading sleeps
 * on a shared monitor. onResult calls finish to set the completion flag and wake the waiter, then
 * hands the value or a failure to the read callback.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//read characteristic
class ReadRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(ReadRunnable.class);

    /**
     * Static, so one monitor serves every ReadRunnable instance, while the flag it guards belongs
     * to each instance.
     */
    private static final Object WAITING_READ_COMPLETE_OBJECT = new Object();
    private final String mServiceUUID;
    private final String mReadCharaUUID;

    private final BleWrapperCallback.ReadCallback mReadCallback;

    private boolean mIsReadComplete = false;

    ReadRunnable(String serviceUUID,
                 String readCharaUUID,
                 BleWrapperCallback.ReadCallback readCallback,
                 final BleGattWrapper bleGattWrapper,
                 final RunnableTaskCallback bleTaskCallback) {
        super(bleTaskCallback, bleGattWrapper);
        mServiceUUID = serviceUUID;
        mReadCharaUUID = readCharaUUID;

        // A null callback becomes a no-op so later calls need no null checks.
        if (readCallback == null) {
            mReadCallback = new BleWrapperCallback.ReadCallback() {
                @Override
                public void onReadFailed(BleError bleError) {
                }

                @Override
                public void onReadSuccess(byte[] revData) {
                }
            };
        } else {
            mReadCallback = readCallback;
        }
    }

    @Override
    public void run() {
        super.run();

        final List<BluetoothGattService> bleServicesList = mBleGattWrapper.getServices();
        // Null and empty service lists report READ_FAILED_RETRY, distinct from the READ_FAILED
        // used once a service list exists.
        if (bleServicesList == null) {
            logger.debug("bleServicesList is null.");
            mReadCallback.onReadFailed(BleError.READ_FAILED_RETRY);
            return;
        }
        if (bleServicesList.isEmpty()) {
            logger.debug("bleServicesList is empty.");
            mReadCallback.onReadFailed(BleError.READ_FAILED_RETRY);
            return;
        }

        // Reset before the read is issued so a result arriving before waitReading starts is not
        // lost.
        mIsReadComplete = false;
        // readCharacteristic reports its own failures and returns false, so the wait only happens
        // after a read request was accepted.
        if (readCharacteristic(bleServicesList)) {
            waitReading();
        }
    }

    private boolean readCharacteristic(final List<BluetoothGattService> bleServicesList) {
        logger.debug("target characteristic: " + mReadCharaUUID);

        BluetoothGattCharacteristic bleCharacteristic = null;
        // The first matching service that has the characteristic ends the search; a matching
        // service without it lets later services be tried.
        for (BluetoothGattService service : bleServicesList) {
            // UUID.toString yields the lowercase hyphenated form, so mServiceUUID must use that
            // form to match.
            if (!mServiceUUID.equals(service.getUuid().toString())) {
                logger.error("UUID is not FTP_SETTINGS_SERVICE. UUID: " + service.getUuid().toString());
                continue;
            }

            // UUID.fromString throws IllegalArgumentException for a malformed mReadCharaUUID.
            bleCharacteristic = service.getCharacteristic(UUID.fromString(mReadCharaUUID));
            if (bleCharacteristic != null) {
                logger.debug("read characteristic = " + bleCharacteristic.getUuid().toString());
                break;
            } else {
                logger.error("characteristic == null");
            }
        }

        if (bleCharacteristic == null) {
            logger.error("mReadCharacteristic == null");
            mReadCallback.onReadFailed(BleError.READ_FAILED);
            return false;
        }

        boolean isReadRequest = mBleGattWrapper.readCharacteristic(bleCharacteristic);

        if (!isReadRequest) {
            logger.error("read characteristic failed.");
            mReadCallback.onReadFailed(BleError.READ_FAILED);
            return false;
        }
        return true;
    }

    private void waitReading() {
        synchronized (WAITING_READ_COMPLETE_OBJECT) {
            try {
                // Runs at most once: completion breaks out, and anything else reports READ_TIMEOUT
                // and returns.
                while (true) {
                    if (mIsReadComplete) {
                        break;
                    }

                    //TimeOut
                    WAITING_READ_COMPLETE_OBJECT.wait(30000);
                    // Still false after up to 30000 ms, or after a wake meant for another
                    // instance, is treated as a timeout.
                    if (mIsReadComplete) {
                        break;
                    }

                    mReadCallback.onReadFailed(BleError.READ_TIMEOUT);
                    return;
                }
            } catch (InterruptedException e) {
                // Interruption is reported as READ_FAILED, not READ_TIMEOUT.
                logger.debug("wait reading error", e);
                mReadCallback.onReadFailed(BleError.READ_FAILED);
            }
        }
    }

    @Override
    void finish() {
        //read finish
        synchronized (WAITING_READ_COMPLETE_OBJECT) {
            // Setting the flag under the monitor lets waitReading see it whether it is already
            // waiting or checks it next.
            mIsReadComplete = true;
            WAITING_READ_COMPLETE_OBJECT.notifyAll();
        }
    }

    @Override
    void onResult(BluetoothGatt gatt, int status, int newState,
                  BluetoothGattCharacteristic characteristic, boolean isPairing) {
        logger.debug("result    status: " + status + ", characteristic: " + characteristic);
        mBleGattWrapper.update(gatt);
        // The waiter is released before the callback, and the result is still reported if a
        // timeout was already reported.
        finish();

        //read
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On success characteristic must be non-null; its current value is handed over as the
            // read data.
            mReadCallback.onReadSuccess(characteristic.getValue());
            return;
        }
        logger.error("wait reading characteristic is error");
        mReadCallback.onReadFailed(BleError.READ_FAILED);
    }
}
