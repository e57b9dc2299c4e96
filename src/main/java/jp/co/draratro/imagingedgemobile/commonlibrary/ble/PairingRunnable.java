/*
 * Writes a given byte value to one GATT characteristic to carry out pairing, then blocks the
 * calling thread until a result arrives or 30 seconds pass. run reports the start. writePairing
 * finds the characteristic by service and characteristic UUID, and writeCharacteristic issues the
 * write. waitWriting then sleeps on a shared monitor until onResult or finish sets the completion
 * flag and wakes it. onResult then reports success or failure through the pairing callback.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Support the pairing
 */
public class PairingRunnable extends AbstractBleTask {

    private static final Logger logger = LoggerFactory.getLogger(PairingRunnable.class);

    /**
     * Static, so one monitor is shared by every PairingRunnable instance, while the flag it guards
     * belongs to each instance.
     */
    private static final Object WAITING_PAIRING_COMPLETE_OBJECT = new Object();

    private final String mServiceUuid;
    private final String mCharaUuid;
    private final byte[] mData;
    private final BleWrapperCallback.PairingCallback mWrapperPairingCallback;

    /**
     * Checked by waitWriting, set true by releaseTimeout and reset to false just before each
     * write.
     */
    private boolean mIsPairingComplete = false;

    PairingRunnable(final String serviceUuid,
                    final String charaUuid,
                    final byte[] data,
                    final BleWrapperCallback.PairingCallback pairingCallback,
                    final RunnableTaskCallback bleTaskCallback,
                    final BleGattWrapper bleGattWrapper) {
        super(bleTaskCallback, bleGattWrapper);

        mServiceUuid = serviceUuid;
        mCharaUuid = charaUuid;
        mData = data;
        // A null callback is replaced by a no-op one so the rest of the class can call it without
        // null checks.
        if (pairingCallback == null) {
            mWrapperPairingCallback = new BleWrapperCallback.PairingCallback() {
                @Override
                public void onPairingStart() {
                }

                @Override
                public void onPairingSuccess(final String uuid) {
                }

                @Override
                public void onPairingFailed(BleError error) {
                }

                @Override
                public void onPairingCanceled() {
                }
            };
        } else {
            mWrapperPairingCallback = pairingCallback;
        }
    }

    @Override
    public void run() {
        super.run();

        //Callback 1st
        mWrapperPairingCallback.onPairingStart();

        // onPairingStart has already been reported, so a listener sees the start even when this
        // fails at once; run does not return until the write has a result, times out or fails.
        writePairing();
    }

    /**
     * Marks the pairing complete and wakes waitWriting; the failure path goes through here too.
     */
    private void releaseTimeout() {
        logger.debug("releaseTimeout");
        synchronized (WAITING_PAIRING_COMPLETE_OBJECT) {
            mIsPairingComplete = true;
            WAITING_PAIRING_COMPLETE_OBJECT.notifyAll();
        }
    }


    /**
     * The wait is released before reporting, so the flag is already true when onPairingFailed
     * runs.
     */
    private void setPairingFailed(BleError bleError) {
        releaseTimeout();
        mWrapperPairingCallback.onPairingFailed(bleError);
    }


    private void writePairing() {
        logger.debug("write pairing");

        final List<BluetoothGattService> bleServiceList = mBleGattWrapper.getServices();

        // Null and empty service lists both end the task with PAIRING_FAILED before any write.
        if (bleServiceList == null) {
            logger.debug("bleServiceList null");
            setPairingFailed(BleError.PAIRING_FAILED);
            return;
        }

        if (bleServiceList.isEmpty()) {
            logger.debug("bleServiceList isEmpty");
            setPairingFailed(BleError.PAIRING_FAILED);
            return;
        }

        BluetoothGattCharacteristic bleGattCharacteristic = null;

        // There is no break, so if several services match mServiceUuid the lookup from the last
        // match is kept, even if it is null; with no match the characteristic stays null.
        for (BluetoothGattService bleService : bleServiceList) {
            logger.debug("Gatt services:{}", bleService.getUuid().toString());

            // UUID.toString gives the lowercase hyphenated form, so mServiceUuid must be in that
            // form to match.
            if (!mServiceUuid.equals(bleService.getUuid().toString())) {
                continue;
            }

            // UUID.fromString throws IllegalArgumentException if mCharaUuid is not a valid UUID
            // string.
            bleGattCharacteristic = bleService.getCharacteristic(UUID.fromString(mCharaUuid));
        }

        writeCharacteristic(bleGattCharacteristic);
    }

    private void writeCharacteristic(BluetoothGattCharacteristic bleGattCharacteristic) {
        // A missing characteristic is reported as OTHER, unlike the PAIRING_FAILED used for a
        // missing service list or a rejected write.
        if (bleGattCharacteristic == null) {
            setPairingFailed(BleError.OTHER);
            return;
        }
        logger.debug("BleWrapper write  characteristic = {}", bleGattCharacteristic.getUuid().toString());
        bleGattCharacteristic.setValue(mData);


        // Reset before the write is issued, so a result arriving before waitWriting starts leaves
        // the flag true and is not missed.
        mIsPairingComplete = false;
        boolean isWritable = mBleGattWrapper.writeCharacteristic(bleGattCharacteristic);
        if (!isWritable) {
            setPairingFailed(BleError.PAIRING_FAILED);
            return;
        }

        waitWriting();
    }

    private void waitWriting() {
        logger.debug("waitWriting");
        synchronized (WAITING_PAIRING_COMPLETE_OBJECT) {
            try {
                // The loop body runs at most once: it breaks on completion or reports a timeout
                // and returns.
                while (true) {
                    if (mIsPairingComplete) {
                        break;
                    }

                    //TimeOut
                    WAITING_PAIRING_COMPLETE_OBJECT.wait(30000);
                    // Still false after waking means the 30000 ms wait ran out or the monitor was
                    // notified for another instance; both are reported as PAIRING_TIMEOUT.
                    if (mIsPairingComplete) {
                        break;
                    }

                    logger.debug("PAIRING_TIMEOUT");
                    mWrapperPairingCallback.onPairingFailed(BleError.PAIRING_TIMEOUT);
                    return;

                }
            } catch (InterruptedException e) {
                // An interrupt while waiting is reported as PAIRING_FAILED, not as a timeout.
                logger.error("wait writing error", e);
                mWrapperPairingCallback.onPairingFailed(BleError.PAIRING_FAILED);
            }
        }
    }

    @Override
    void finish() {
        // Delegates to releaseTimeout so any thread blocked in waitWriting is woken.
        releaseTimeout();
    }


    @Override
    void onResult(BluetoothGatt gatt, int status, int newState,
                  BluetoothGattCharacteristic characteristic, boolean isPairing) {
        logger.debug("result    status: {}, characteristic: {}", status, characteristic);
        mBleGattWrapper.update(gatt);

        // The waiter is released before the callback runs, and the result below is reported even
        // if waitWriting has already reported a timeout.
        finish();

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On success characteristic must be non-null, since its UUID string is passed to
            // onPairingSuccess.
            mWrapperPairingCallback.onPairingSuccess(characteristic.getUuid().toString());
            return;
        }

        //PAIRING FAILED
        if (isPairing) {
            // With isPairing true a failed status is reported as OTHER; otherwise it is reported
            // as PAIRING_FAILED.
            mWrapperPairingCallback.onPairingFailed(BleError.OTHER);
        } else {
            mWrapperPairingCallback.onPairingFailed(BleError.PAIRING_FAILED);
        }
    }
}
