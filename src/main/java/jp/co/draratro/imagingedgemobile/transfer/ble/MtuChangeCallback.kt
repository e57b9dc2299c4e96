/*
 * Relays the result of an MTU change to the ConnectCallback held by ConnectCallbackImpl, and
 * reports canceled instead whenever the controller's cancel flag is set. On success it first saves
 * the MTU size for the camera address.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleWrapperCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

internal class MtuChangeCallback(
    private val controller: BleController,
    private val impl: BleController.ConnectCallbackImpl,
    private val mtuSize: Int,
) :
    BleWrapperCallback.MtuCallback {
    override fun onMtuChangeSuccess() {
        if (controller.mCancelFlag.get()) {
            impl.mCallback.canceled()
        } else {
            // A failed save is only logged, and success is still reported.
            if (!BleDatabaseHelper.getInstance().saveBleMtu(controller.mCameraAddress, mtuSize)) {
                DebugLogger.d("mtu save failed.")
            }
            impl.mCallback.success()
        }
    }

    override fun onMtuChangeFailed(error: BleError) {
        if (controller.mCancelFlag.get()) {
            impl.mCallback.canceled()
        } else {
            impl.mCallback.failure(error)
        }
    }
}
