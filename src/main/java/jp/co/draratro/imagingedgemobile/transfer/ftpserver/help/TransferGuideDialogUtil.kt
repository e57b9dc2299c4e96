/*
 * Shows a server error dialog for the FTP standby step, queued through the dialog manager at
 * priority level 3 rather than shown directly. Its OK button removes the connect-guide activities.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help

import android.app.Activity

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

import kotlin.jvm.JvmStatic

/**
 * TransferGuideDialogUtil.
 *
 * this class provide some static method to show dialog.
 */
object TransferGuideDialogUtil {
    @JvmStatic
    fun showServerErrorDialog(activity: Activity) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        val msg = ServalApplication.getInstance().getString(R.string.str_ftp_server_standby_dialog_servererr)
        builder.setMessage(msg)
        // Not cancelable, so OK is the only way to dismiss it, and it always removes the
        // connect-guide activities.
        builder.setCancelable(false)
        // The activity is used only to build the button; the message text comes from the
        // application instance.
        builder.setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> ServalApplication.getInstance().activityManager.removeConnectGuideActivities() }
        DialogManager.getInstance().putDialog(null, builder)
    }
}
