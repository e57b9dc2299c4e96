/*
 * Collects the notifications used during MTP import: showing and dismissing the low-storage notice
 * are passed straight to CopyNotificationUtil, while the import-failure notice is built here from
 * string resources and posted under its own notification ID.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.mtp

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyNotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil

object MtpNotificationUtil {

    fun showLowStorageNotification() {
        CopyNotificationUtil.showLowStorageNotification()
    }

    fun dismissLowStorageNotification() {
        CopyNotificationUtil.dismissLowStorageNotification()
    }

    /**
     * Uses the app name as the title and the SFTP server's import-error text as the message.
     */
    fun showImportFailedNotification() {
        val application = ServalApplication.getInstance()
        NotificationUtil.show(
            EnumNotificationId.MTP_IMPORT_FAILED,
            NotificationUtil.createSimpleNotification(
                application.getString(R.string.app_name),
                application.getString(R.string.str_sftp_server_import_error),
                false
            )
        )
    }
}
