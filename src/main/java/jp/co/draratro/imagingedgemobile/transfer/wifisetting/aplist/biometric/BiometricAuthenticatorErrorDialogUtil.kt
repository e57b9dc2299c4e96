/*
 * Builds, without showing, the dialog reporting that the user could not be authenticated. It
 * returns the DialogBuilder at LEVEL_3 priority for the caller to display.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.biometric

import android.app.Activity
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface

/**
 * The dialog shown when the user could not be authenticated before the access point
 * information is read.
 */
object BiometricAuthenticatorErrorDialogUtil {

    /**
     * Non-cancelable; the OK button is passed to the listener.
     */
    fun createDialog(activity: Activity, listener: BleDialogInterface.PositiveButtonListener): DialogBuilder {
        // Since the dialog cannot be cancelled, OK is its only way out. That makes
        // listener.onPositiveButtonClicked the point where the caller learns the dialog closed.
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(activity, R.string.str_ftp_history_error_authentication)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked() }
    }
}
