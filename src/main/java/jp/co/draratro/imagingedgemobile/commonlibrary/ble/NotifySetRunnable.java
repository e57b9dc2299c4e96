/*
 * Enables notifications on one characteristic as a BLE task that blocks until the device answers.
 * run looks up the service and characteristic, turns on notification in the gatt wrapper, writes
 * the enable value to the characteristic's descriptor, then waits in waitSetNotify. onResult,
 * called with the descriptor write's result, calls finish to release that wait and then reports
 * success or NOTIFY_FAILED to the NotifyCallback. Every early failure in run reports NOTIFY_FAILED
 * and returns without waiting.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * enable notify
 */
public class NotifySetRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(NotifySetRunnable.class);

    /**
     * Static, so all instances wait and notify on the same lock; each waiter still decides by its
     * own mIsNotifyComplete.
     */
    private static final Object WAITING_NOTIFY_COMPLETE_OBJECT = new Object();

    private final String mServiceUuid;
    private final String mNotifyCharaUuid;
    private final BleWrapperCallback.NotifyCallback mNotifyCallback;
    /**
     * Written by finish and read by waitSetNotify, both under the lock; run resets it before
     * sending the requests.
     */
    private boolean mIsNotifyComplete = false;

    /**
     * A null notifyCallback becomes a no-op. The gatt wrapper is the one current at construction.
     */
    NotifySetRunnable(String serviceUuid, String charaUuid, BleWrapperCallback.NotifyCallback notifyCallback,
                      BleGattWrapper gatt, RunnableTaskCallback runnableTaskCallback) {
        super(runnableTaskCallback, gatt);
        mServiceUuid = serviceUuid;
        mNotifyCharaUuid = charaUuid;
        // With a no-op callback, the rest of the class calls mNotifyCallback without null checks.
        if (notifyCallback == null) {
            mNotifyCallback = new BleWrapperCallback.NotifyCallback() {
                @Override
                public void onNotifyResult(String uuid, byte[] data) {
                }

                @Override
                public void onNotifySuccess() {
                }

                @Override
                public void onNotifyFailed(BleError errorCode) {
                }
            };
        } else {
            mNotifyCallback = notifyCallback;
        }
    }

    @Override
    public void run() {
        super.run();
        if (mBleGattWrapper == null) {
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        BluetoothGattService bleService = mBleGattWrapper.getService(UUID.fromString(mServiceUuid));
        if (bleService == null) {
            logger.debug("service == null");
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        BluetoothGattCharacteristic bleCharacteristic = bleService.getCharacteristic(UUID.fromString(mNotifyCharaUuid));
        if (bleCharacteristic == null) {
            logger.debug("characteristic == null");
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        logger.debug("onNotify character = " + bleCharacteristic.getUuid().toString());
        // Reset before setCharacteristicNotification and writeDescriptor, so a finish that arrives
        // before waitSetNotify takes the lock is still seen.
        mIsNotifyComplete = false;

        // A refused request ends the task at once with NOTIFY_FAILED, and no wait starts.
        if (!mBleGattWrapper.setCharacteristicNotification(bleCharacteristic)) {
            logger.debug("onNotifyFailed");
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        // The device sends notifications only after its client configuration descriptor is set.
        BluetoothGattDescriptor descriptor = bleCharacteristic.getDescriptor(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_DESCRIPTOR.getUUID()));
        if (descriptor == null) {
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // Only an accepted write leads to waiting; its outcome arrives later through onResult.
        if (!mBleGattWrapper.writeDescriptor(descriptor)) {
            mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            return;
        }
        waitSetNotify();
    }

    /**
     * Waits at most one 30000 ms period for onDescriptorWrite.
     */
    private void waitSetNotify() {
        synchronized (WAITING_NOTIFY_COMPLETE_OBJECT) {
            try {
                // Checked before waiting so a result that already came does not cost the full
                // timeout.
                if (mIsNotifyComplete) {
                    return;
                }
                WAITING_NOTIFY_COMPLETE_OBJECT.wait(BleWrapper.READ_WRITE_TIMEOUT_MILLISECONDS);
                // Still false after the wait means no result was recorded for this task, so the
                // timeout is reported as NOTIFY_FAILED.
                if (mIsNotifyComplete) {
                    return;
                }
                logger.debug("set notify timeout");
                mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            } catch (InterruptedException e) {
                logger.debug("wait setNotify error", e);
                mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
            }
        }
    }

    @Override
    void onResult(BluetoothGatt gatt, int status, int mtuSize, BluetoothGattCharacteristic characteristic, boolean isConnected) {
        logger.debug("result    status: " + status + ", characteristic: " + characteristic);
        // Keeps the wrapper pointing at the gatt object the result came with.
        mBleGattWrapper.update(gatt);
        // Releases run's wait before the callback, so the blocked task thread can return while the
        // callback runs.
        finish();

        // Any status other than GATT_SUCCESS is NOTIFY_FAILED; mtuSize and isConnected are not
        // used here.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            mNotifyCallback.onNotifySuccess();
            return;
        }
        mNotifyCallback.onNotifyFailed(BleError.NOTIFY_FAILED);
    }

    @Override
    void finish() {
        synchronized (WAITING_NOTIFY_COMPLETE_OBJECT) {
            mIsNotifyComplete = true;
            WAITING_NOTIFY_COMPLETE_OBJECT.notifyAll();
        }
    }
}
