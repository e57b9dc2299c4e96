/*
 * Forwards pairing events from the BLE wrapper to the controller's PairingSettingCallback, and
 * skips each call while that callback is null. Success and failure also set mIsWriteComplete and
 * call notifyAll on WAITING_WRITE_COMPLETE_OBJECT, which wakes any thread waiting there for a
 * write to finish. The cancel flag turns either outcome into canceled.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

internal class PairingWrapperCallback(private val controller: BleController) :
    BleWrapperCallback.PairingCallback {
    override fun onPairingStart() {
        DebugLogger.d("wrapperCallback onPairingStart")
        if (controller.mPairingSettingCallback != null) {
            controller.mPairingSettingCallback!!.startPairing()
        }
    }

    override fun onPairingFailed(error: BleError) {
        DebugLogger.d("wrapperCallback onPairingFailed: $error")

        // if pairing failed, stop write handler thread, too.
        controller.stopWriteHandlerThread()
        // The flag is set while holding the same lock used for notifyAll, so a waiter that checks
        // mIsWriteComplete under that lock sees the flag and the wakeup together.
        synchronized(BleController.WAITING_WRITE_COMPLETE_OBJECT) {
            controller.mIsWriteComplete = true
            BleController.WAITING_WRITE_COMPLETE_OBJECT.notifyAll()
        }
        // Cancel takes priority, so when the flag is set the caller gets canceled and never sees
        // this error.
        if (controller.mCancelFlag.get()) {
            if (controller.mPairingSettingCallback != null) {
                controller.mPairingSettingCallback!!.canceled()
            }
        } else {
            if (controller.mPairingSettingCallback != null) {
                controller.mPairingSettingCallback!!.failure(error)
            }
        }
    }

    override fun onPairingSuccess(characteristicUuid: String?) {
        DebugLogger.d("wrapperCallback onPairingSuccess")

        // Notify Queue process
        synchronized(BleController.WAITING_WRITE_COMPLETE_OBJECT) {
            controller.mIsWriteComplete = true
            BleController.WAITING_WRITE_COMPLETE_OBJECT.notifyAll()
        }
        if (controller.mCancelFlag.get()) {
            if (controller.mPairingSettingCallback != null) {
                controller.mPairingSettingCallback!!.canceled()
            }
        } else {
            if (controller.mPairingSettingCallback != null) {
                controller.mPairingSettingCallback!!.success()
            }
        }
    }

    /**
     * Unlike success and failure, cancellation leaves mIsWriteComplete and the waiting lock
     * untouched.
     */
    override fun onPairingCanceled() {
        DebugLogger.d("wrapperCallback onPairingCanceled")
        if (controller.mPairingSettingCallback != null) {
            controller.mPairingSettingCallback!!.canceled()
        }
    }
}
