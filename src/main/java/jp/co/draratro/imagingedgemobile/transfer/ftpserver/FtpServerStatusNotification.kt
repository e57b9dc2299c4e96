package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity

/**
 * Builds the FTP server standby notification. Tapping it opens ImageListActivity.
 */
object FtpServerStatusNotification {
    /**
     * Create FTP Server Notification.
     *
     * @return Notification
     */
    fun createFtpServerNotification(): Notification {
        val title = getContentText(R.string.str_ftp_server_notification_title)
        val text = getContentText(R.string.str_ftp_server_notification_standby)

        // for notification touch
        val intent = Intent(ServalApplication.getInstance()!!, ImageListActivity::class.java)
        // Tells ImageListActivity that it was opened from the FTP server notification.
        intent.putExtra("FtpServer_start", true)
        val pendingIntent = createPendingIntent(intent)

        val builder = NotificationUtil.createFtpServerStatusBuilder(title, text)
        builder.setContentIntent(pendingIntent)
        // setup CameraBridge
        if (ServalApplication.getInstance()!!.isCameraBridgeHeadsUp()) {
            // The action has no icon (0) and reuses the content PendingIntent, so the action and
            // the notification body open the same screen.
            builder.addAction(
                0,
                getContentText(R.string.str_camera_bridge_setup_camera_link),
                pendingIntent
            )
        }
        return builder.build()
    }

    /**
     * Make the PendingIntent of Notification.
     *
     * @param intent original intent.
     * @return intent PendingIntent.
     */
    private fun createPendingIntent(intent: Intent): PendingIntent? {
        return NotificationUtil.createPendingIntent(intent)
    }

    /**
     * Get text from name resources.
     *
     * @param id ID of name resources.
     * @return text.
     */
    private fun getContentText(id: Int): String {
        // Throws if the application instance is not yet available.
        return ServalApplication.getInstance()!!.getString(id)
    }
}
