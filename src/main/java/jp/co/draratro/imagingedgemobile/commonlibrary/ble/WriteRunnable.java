/*
 * Writes a byte array to one characteristic as a BLE task that blocks until the write is
 * confirmed. run checks the connection, finds the characteristic, sets its value and sends the
 * request, then waits in waitWriting; onResult, called with the write's result, calls finish to
 * end the wait and then reports to the WriteCallback. Failures are told apart as disconnect, UUID
 * not found, timeout and OTHER.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * write characteristic
 */
class WriteRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(WriteRunnable.class);

    /**
     * One static lock for all instances; mIsWriteComplete tells each waiter whether its own write
     * finished.
     */
    private static final Object WAITING_WRITE_COMPLETE_OBJECT = new Object();

    private final String mServiceUuid;
    private final String mCharaUuid;
    private final byte[] mData;
    private final BleWrapperCallback.WriteCallback mWriteCallback;

    private boolean mIsWriteComplete = false;

    /**
     * A null writeCallback becomes a no-op.
     */
    WriteRunnable(final String serviceUuid,
                  final String charaUuid,
                  final byte[] data,
                  final BleWrapperCallback.WriteCallback writeCallback,
                  final BleGattWrapper bleGattWrapper,
                  final RunnableTaskCallback bleTaskCallback) {
        super(bleTaskCallback, bleGattWrapper);
        mServiceUuid = serviceUuid;
        mCharaUuid = charaUuid;
        mData = data;
        // A no-op callback lets every path call mWriteCallback without a null check.
        if (writeCallback == null) {
            mWriteCallback = new BleWrapperCallback.WriteCallback() {
                @Override
                public void onWriteSuccess(String uuid) {
                }

                @Override
                public void onWriteFailed(BleError errorCode) {
                }
            };
        } else {
            mWriteCallback = writeCallback;
        }
    }

    @Override
    public void run() {
        super.run();
        // A missing wrapper and one whose isNull is true both count as not connected and report
        // WRITE_FAILED_WITH_DISCONNECT_ERROR.
        if (mBleGattWrapper == null || mBleGattWrapper.isNull()) {
            logger.debug("not connected.");
            mWriteCallback.onWriteFailed(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR);
            return;
        }
        BluetoothGattService bleService = mBleGattWrapper.getService(UUID.fromString(mServiceUuid));
        // A missing service and a missing characteristic both leave null here, so both report
        // WRITE_UUID_NOT_FOUND.
        BluetoothGattCharacteristic bleCharacteristic = (bleService == null) ? null : bleService.getCharacteristic(UUID.fromString(mCharaUuid));
        if (bleCharacteristic == null) {
            logger.error("characteristic not found: {}", mCharaUuid);
            mWriteCallback.onWriteFailed(BleError.WRITE_UUID_NOT_FOUND);
            return;
        }
        logger.debug("BleWrapper write  characteristic = {}", bleCharacteristic.getUuid().toString());
        // The data is put on the characteristic object, which writeCharacteristic then sends.
        bleCharacteristic.setValue(mData);

        // Cleared before the request, so a result that comes before the wait starts is not lost.
        mIsWriteComplete = false;
        // A refused request reports OTHER and returns without waiting.
        if (!mBleGattWrapper.writeCharacteristic(bleCharacteristic)) {
            logger.error("write characteristic failed.");
            mWriteCallback.onWriteFailed(BleError.OTHER);
            return;
        }
        waitWriting();
    }

    /**
     * Waits at most one 30000 ms period for onCharacteristicWrite.
     */
    private void waitWriting() {
        synchronized (WAITING_WRITE_COMPLETE_OBJECT) {
            try {
                // Checked first so a write already finished does not wait out the full timeout.
                if (mIsWriteComplete) {
                    return;
                }
                WAITING_WRITE_COMPLETE_OBJECT.wait(BleWrapper.READ_WRITE_TIMEOUT_MILLISECONDS);
                // Still false after waiting means no result was recorded for this task, reported
                // as WRITE_TIMEOUT; an interrupt reports OTHER instead.
                if (mIsWriteComplete) {
                    return;
                }
                logger.debug("WRITE_TIMEOUT");
                mWriteCallback.onWriteFailed(BleError.WRITE_TIMEOUT);
            } catch (InterruptedException e) {
                logger.error("wait writing error", e);
                mWriteCallback.onWriteFailed(BleError.OTHER);
            }
        }
    }

    @Override
    void finish() {
        // The flag is set under the same lock waitWriting holds, so the waiter sees it once
        // notifyAll wakes it.
        synchronized (WAITING_WRITE_COMPLETE_OBJECT) {
            mIsWriteComplete = true;
            WAITING_WRITE_COMPLETE_OBJECT.notifyAll();
        }
    }

    /**
     * A failed status while the camera is still connected is OTHER; after the link has dropped it
     * is WRITE_FAILED_WITH_DISCONNECT_ERROR.
     */
    @Override
    void onResult(BluetoothGatt gatt, int status, int mtu, BluetoothGattCharacteristic characteristic, boolean isConnected) {
        logger.debug("result    status: {}, characteristic: {}", status, characteristic);
        // Points the wrapper at the gatt object from the result before anything else uses it.
        mBleGattWrapper.update(gatt);
        // Ends run's wait first; the callback then runs on the thread that delivered the result.
        finish();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Success reports the UUID of the characteristic in the result, not mCharaUuid.
            mWriteCallback.onWriteSuccess(characteristic.getUuid().toString());
            return;
        }
        if (isConnected) {
            mWriteCallback.onWriteFailed(BleError.OTHER);
        } else {
            mWriteCallback.onWriteFailed(BleError.WRITE_FAILED_WITH_DISCONNECT_ERROR);
        }
    }
}
