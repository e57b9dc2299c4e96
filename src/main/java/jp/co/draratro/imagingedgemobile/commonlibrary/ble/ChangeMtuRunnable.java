/*
 * Runs one MTU change as a blocking task: run sends the request through the gatt wrapper and then
 * blocks until onResult calls finish or the wait times out. The MtuCallback hears the outcome from
 * the side that ends the task. run reports a missing wrapper, a refused request, a timeout or an
 * interrupt, and onResult reports the GATT status.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the device for a new MTU size. It is the last step of connecting, so its errors are
 * connection errors.
 */
class ChangeMtuRunnable extends AbstractBleTask {
    private static final Logger logger = LoggerFactory.getLogger(ChangeMtuRunnable.class);

    /**
     * Static, so all instances share one monitor; waitChanging and finish must lock the same
     * object for the notify to reach the wait.
     */
    private static final Object WAITING_MTU_COMPLETE_OBJECT = new Object();

    private final int mMtuSize;
    private final BleWrapperCallback.MtuCallback mMtuCallback;

    /**
     * Read and written under the monitor in waitChanging and finish; it lets a result that arrives
     * before the wait begins end the wait at once.
     */
    private boolean mIsMtuComplete = false;

    /**
     * A null callback becomes a no-op.
     */
    ChangeMtuRunnable(final int mtuSize,
                      final BleWrapperCallback.MtuCallback mtuCallback,
                      final BleGattWrapper bleGattWrapper,
                      final RunnableTaskCallback bleTaskCallback) {
        super(bleTaskCallback, bleGattWrapper);
        mMtuSize = mtuSize;
        if (mtuCallback == null) {
            mMtuCallback = new BleWrapperCallback.MtuCallback() {
                @Override
                public void onMtuChangeSuccess() {
                }

                @Override
                public void onMtuChangeFailed(BleError errorCode) {
                }
            };
        } else {
            mMtuCallback = mtuCallback;
        }
    }

    @Override
    public void run() {
        super.run();
        // With no wrapper there is no connection to ask, so the failure is reported as
        // CONNECTION_FAILED.
        if (mBleGattWrapper == null) {
            logger.debug("not connected.");
            mMtuCallback.onMtuChangeFailed(BleError.CONNECTION_FAILED);
            return;
        }

        // Cleared before the request, so only a finish that follows this request can end the wait.
        mIsMtuComplete = false;
        // A false return means the request was not sent, so no result will come, and waiting would
        // only time out.
        if (!mBleGattWrapper.setMtuSize(mMtuSize)) {
            logger.error("request mtu failed. mtu: {}", mMtuSize);
            mMtuCallback.onMtuChangeFailed(BleError.CONNECTION_FAILED);
            return;
        }
        waitChanging();
    }

    /**
     * Waits at most one 30000 ms period for onMtuChanged.
     */
    private void waitChanging() {
        synchronized (WAITING_MTU_COMPLETE_OBJECT) {
            try {
                if (mIsMtuComplete) {
                    return;
                }
                // A single timed wait: on waking, the flag tells a finish apart from a timeout.
                WAITING_MTU_COMPLETE_OBJECT.wait(BleWrapper.READ_WRITE_TIMEOUT_MILLISECONDS);
                if (mIsMtuComplete) {
                    return;
                }
                logger.debug("MTU change timeout");
                mMtuCallback.onMtuChangeFailed(BleError.CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                logger.error("wait mtu error", e);
                // An interrupt ends the wait and is reported as CONNECTION_FAILED.
                mMtuCallback.onMtuChangeFailed(BleError.CONNECTION_FAILED);
            }
        }
    }

    @Override
    void finish() {
        synchronized (WAITING_MTU_COMPLETE_OBJECT) {
            mIsMtuComplete = true;
            WAITING_MTU_COMPLETE_OBJECT.notifyAll();
        }
    }

    @Override
    void onResult(BluetoothGatt gatt, int status, int mtu, BluetoothGattCharacteristic characteristic, boolean isPairing) {
        logger.debug("result    status: {}, mtu: {}", status, mtu);
        mBleGattWrapper.update(gatt);
        // finish comes first, so the waiting task thread is released before the callback runs on
        // this thread.
        finish();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            mMtuCallback.onMtuChangeSuccess();
            return;
        }
        mMtuCallback.onMtuChangeFailed(BleError.CONNECTION_FAILED);
    }
}
