/*
 * Turns off notifications for one characteristic on the connection captured at construction. When
 * run, it finds the service and characteristic, removes the local notification registration,
 * writes the disable value to the characteristic's descriptor, then blocks until a result or
 * finish() sets the completion flag or the timeout ends the wait. BleWrapper forwards the
 * descriptor-write result to this task's onResult while it is the current task. Any missing
 * service, characteristic or wrapper, or a refused write, ends run without a callback and without
 * waiting.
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
 * disable notify
 */
public class NotifyRemoveRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(NotifySetRunnable.class);

    private final String mServiceUuid;
    private final String mNotifyCharaUuid;
    /**
     * Static, so every instance shares this one lock for its wait and notifyAll.
     */
    private static final Object WAITING_NOTIFY_COMPLETE_OBJECT = new Object();
    private boolean mIsNotifyComplete = false;

    NotifyRemoveRunnable(String serviceUuid, String charauuid,  BleGattWrapper gatt, RunnableTaskCallback runnableTaskCallback) {
        super(runnableTaskCallback, gatt);
        this.mServiceUuid = serviceUuid;
        this.mNotifyCharaUuid =charauuid;
    }

    @Override
    public void run() {
        super.run();
        if (mBleGattWrapper == null) {
            return;
        }
        BluetoothGattService bleService = mBleGattWrapper.getService((UUID.fromString(mServiceUuid)));
        if (bleService == null) {
            return;
        }
        BluetoothGattCharacteristic mBleCharacteristic = bleService.getCharacteristic(UUID.fromString(mNotifyCharaUuid));
        if (mBleCharacteristic == null) {
            return;
        }
        logger.debug("onNotify　character = " + mBleCharacteristic.getUuid().toString());
        // Reset before the write so only completion of this write ends the wait.
        mIsNotifyComplete = false; // init flag

        boolean isEnabled = mBleGattWrapper.removeCharacteristicNotification(mBleCharacteristic);
        // The descriptor is written only when the local unregister succeeds.
        if (isEnabled) {

            logger.debug(" mBleCharacteristic = " + mBleCharacteristic.getUuid().toString());
            // The same descriptor UUID is used whatever characteristic is being disabled.
            BluetoothGattDescriptor descriptor = mBleCharacteristic.getDescriptor(UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_DESCRIPTOR.getUUID()));

            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // If the write could not be started no result will arrive, so it returns instead of
            // waiting.
            if (!mBleGattWrapper.writeDescriptor(descriptor)) {
                return;
            }
            // wait set notify
            waitSetNotify();
        } else {
            logger.debug("onNotifyFailed");
        }
    }

    @Override
    void onResult(BluetoothGatt gatt, int status, int mtuSize, BluetoothGattCharacteristic characteristic, boolean isConnected) {
        logger.debug("result    status: " + status + ", characteristic: " + characteristic);
        // Status is not checked: any result refreshes the GATT reference and releases the waiting
        // thread.
        mBleGattWrapper.update(gatt);
        finish();
    }

    @Override
    void finish() {
        // The flag is set under the same lock used for waiting, so the signal cannot slip in
        // between the flag check and wait().
        synchronized (WAITING_NOTIFY_COMPLETE_OBJECT) {
            mIsNotifyComplete = true;
            WAITING_NOTIFY_COMPLETE_OBJECT.notifyAll();
        }
    }

    private void waitSetNotify() {
        synchronized (WAITING_NOTIFY_COMPLETE_OBJECT) {
            try {
                do {
                    if (mIsNotifyComplete) {
                        break;
                    }
                    // Waits at most READ_WRITE_TIMEOUT_MILLISECONDS, 30000 ms, for finish() to
                    // signal.
                    WAITING_NOTIFY_COMPLETE_OBJECT.wait(BleWrapper.READ_WRITE_TIMEOUT_MILLISECONDS);
                } while (mIsNotifyComplete);
            } catch (InterruptedException e) {
                logger.debug("wait setNotify error", e);
            }
        }
    }
}
