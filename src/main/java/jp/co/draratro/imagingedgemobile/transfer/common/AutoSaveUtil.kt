/*
 * Builds level-4 priority dialogs for auto-save: an SFTP connection warning and a discard
 * confirmation. Both report the user's choice through WarningDialogCallback, and the caller gets a
 * DialogBuilder to show.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R

object AutoSaveUtil {
    @JvmStatic
    fun createWarningSFTPConnectionDialog(
        activity: Activity,
        callback: WarningDialogCallback
    ): DialogBuilder {
        val addMessage = activity.resources.getString(R.string.str_sftp_not_check_connection_warning)
        // Set by either button so that the dismiss listener, which also runs after a button click,
        // reports a negative answer only when the dialog was closed by back or an outside touch.
        // Each close therefore produces exactly one callback.
        var buttonClicked = false
        return DialogBuilder(EnumPriority.LEVEL_4)
            .setMessage(addMessage)
            .setNegativeButton(activity, android.R.string.cancel) { _, _ -> buttonClicked = true; callback.onClickNegativeButton() }
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> buttonClicked = true; callback.onClickPositiveButton() }
            .setDismissListener { if (!buttonClicked) callback.onClickNegativeButton() }
            .setCancelable(true)
    }

    interface WarningDialogCallback {
        fun onClickNegativeButton()
        fun onClickPositiveButton()
    }

    @JvmStatic
    fun createDiscardDialog(activity: Activity, msg: String?, callback: WarningDialogCallback): DialogBuilder {
        // msg is formatted into the discard text. Cancel has no listener, so only a positive click
        // reaches the callback, and cancelling or dismissing the dialog calls nothing.
        return DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(activity.getString(R.string.str_input_text_discard, msg))
                .setNegativeButton(activity, android.R.string.cancel, null)
            .setPositiveButton(activity, R.string.str_common_create_discard) { _, _ -> callback.onClickPositiveButton() }
                .setCancelable(true)
    }
}
