package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryActivity
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity

/**
 * Notification utility class for FTP server notifications.
 */
object FtpServerNotificationUtil {

    /**
     * Notification ID for FTP server standby notification.
     */
    val NOTIFY_ID_STANDBY = EnumNotificationId.FTP_SERVER_STANDBY.ordinal

    /**
     * These IDs are enum ordinals, so reordering EnumNotificationId changes them. Each must stay
     * distinct from the app's other notification IDs.
     */
    private val NOTIFY_ID_WIRE_ERROR = EnumNotificationId.FTP_SERVER_WIRE_ERROR.ordinal
    private val NOTIFY_ID_IMPORT_ERROR = EnumNotificationId.FTP_SERVER_IMPORT_ERROR.ordinal
    private val NOTIFY_ID_SUGGESTION = EnumNotificationId.FTP_SERVER_SUGGESTION.ordinal

    /**
     * Intent extra key set when the image list is opened from an FTP server notification.
     */
    const val NOTIFICATION_STARTED = "FtpServer_start"

    /**
     * Gets Notification Manager.
     *
     * @return Notification Manager.
     */
    private val manager: NotificationManager?
        get() = NotificationUtil.manager

    /**
     * Creates the notification shown while FTP server is starting.
     */
    fun notifyStarting(): Notification {
        val manager: NotificationManager? = manager
        // The notification is only built here, not posted; the caller must show it.
        return createNotification(R.string.str_ftp_server_notification_startting, false)
    }

    /**
     * Notifies that FTP server is in standby status.
     */
    fun notifyStandby() {
        val notification = FtpServerStatusNotification.createFtpServerNotification()
        // flags: NoClearFlag
        notification.flags = Notification.FLAG_NO_CLEAR
        val manager = manager
        // If no manager is available, nothing is posted and no error is raised.
        manager?.notify(NOTIFY_ID_STANDBY, notification)
    }

    /**
     * Notifies that FTP server is in importing status.
     */
    fun notifyImporting() {
        val notification = createNotification(R.string.str_ftp_server_notification_importting, false)
        // flags: NoClearFlag
        notification.flags = Notification.FLAG_NO_CLEAR
        val manager = manager
        // Shares NOTIFY_ID_STANDBY with notifyStandby, so importing and standby replace each other
        // in place. dismissNotification removes whichever one is showing.
        manager?.notify(NOTIFY_ID_STANDBY, notification)
    }

    /**
     * Notifies import error.
     */
    @JvmStatic
    fun notifyImportError() {
        val notification = createImportErrorNotification()
        // flags: AutoCancelFlag
        notification.flags = Notification.FLAG_AUTO_CANCEL
        val manager = manager
        manager?.notify(NOTIFY_ID_IMPORT_ERROR, notification)
    }

    /**
     * Notifies network error.
     */
    fun notifyWirelessError() {
        val errorNotification = createNotification(
            R.string.str_ftp_server_notification_network_error, true)
        // flags: AutoCancelFlag
        errorNotification.flags = Notification.FLAG_AUTO_CANCEL
        val manager = manager
        manager?.notify(NOTIFY_ID_WIRE_ERROR, errorNotification)
    }

    /**
     * Notifies suggestion message.
     */
    @JvmStatic
    fun notifySuggestion() {
        val suggestionNotification = createSuggestionNotification()
        // flags: AutoCancelFlag
        suggestionNotification.flags = Notification.FLAG_AUTO_CANCEL
        val manager = manager
        manager?.notify(NOTIFY_ID_SUGGESTION, suggestionNotification)
    }

    /**
     * Removes suggestion message notification.
     */
    @JvmStatic
    fun dismissSuggestionNotification() {
        val manager = manager
        manager?.cancel(NOTIFY_ID_SUGGESTION)
    }

    /**
     * Dismisses a wireless network error notification.
     */
    @JvmStatic
    fun dismissWireErrorNotification() {
        val manager = manager
        manager?.cancel(NOTIFY_ID_WIRE_ERROR)
    }

    /**
     * Dismisses a import error notification.
     */
    fun dismissImportErrorNotification() {
        val manager = manager
        manager?.cancel(NOTIFY_ID_IMPORT_ERROR)
    }

    /**
     * Removes notification message of the FTP server.
     */
    fun dismissNotification() {
        val manager = manager
        manager?.cancel(NOTIFY_ID_STANDBY)
    }

    /**
     * Creates notification.
     *
     * @param message Message string id
     * @param autoCancel If true is set, the notification gets high priority and vibrates.
     * @return Notification.
     */
    private fun createNotification(message: Int, autoCancel: Boolean): Notification  {
        val intent = Intent(ServalApplication.getInstance(), ImageListActivity::class.java).apply {
            // The boolean extra lets the image list know it was opened from a notification.
            putExtra(NOTIFICATION_STARTED, true)
        }
        val pendingIntent = createPendingIntent(intent)

        val builder = createBuilder(message)
        builder.setContentIntent(pendingIntent)

        // Despite its name, this parameter only raises priority and adds vibration. Callers set
        // the auto-cancel flag themselves.
        if (autoCancel) {
            builder.priority = NotificationManager.IMPORTANCE_HIGH
            builder.setDefaults(Notification.DEFAULT_VIBRATE)
        }
        return builder.build()
    }

    /**
     * Creates import error notification.
     *
     * @return Notification.
     */
    private fun createImportErrorNotification(): Notification  {
        // Builds a back stack: the image list is the root and clears any existing task, and
        // history opens on top. Back from history returns to the list.
        val intents: Array<Intent> = arrayOf(
            Intent(ServalApplication.getInstance(), ImageListActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                },
            Intent(ServalApplication.getInstance(), FtpServerHistoryActivity::class.java)
        )

        // Request code 0 with CANCEL_CURRENT cancels the previous error PendingIntent, so only the
        // latest one stays valid. From Android 12 (S) on, a mutability flag is mandatory, hence
        // IMMUTABLE.
        val pendingIntent = PendingIntent.getActivities(
            ServalApplication.getInstance().applicationContext,
            0,
            intents,
            if (BuildImage.isGraterThanOrEquals(
                    Build.VERSION_CODES.S)) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        )

        val builder = createBuilder(R.string.str_sftp_server_import_error)
        builder.setContentIntent(pendingIntent)
        return builder.build()
    }

    /**
     * Creates suggestion notification.
     *
     * @return Notification.
     */
    private fun createSuggestionNotification(): Notification  {
        // Tapping the suggestion opens the support page in a browser instead of returning to the
        // app.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/app/transfer/l/faqs/index.php"))
        val pendingIntent = PendingIntent.getActivity(ServalApplication.getInstance(), 0, intent,
            if (BuildImage.isGraterThanOrEquals(
                    Build.VERSION_CODES.S)) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            })
        // The body is two guidance strings joined by a newline after trimIndent.
        val builder = NotificationUtil.createBuilder(
            getContentText(R.string.str_common_support_guide_title),
            """
                  ${getContentText(R.string.str_common_support_website_guidance_1)}
                  ${getContentText(R.string.str_common_support_website_guidance_2)}
                  """.trimIndent(), false)
        builder.setContentIntent(pendingIntent)
        builder.priority = NotificationManager.IMPORTANCE_HIGH
        builder.setDefaults(Notification.DEFAULT_VIBRATE)
        return builder.build()
    }

    /**
     * Creates PendingIntent from Intent.
     *
     * @param intent  Intent of PendingIntent to be created.
     * @return PendingIntent.
     */
    private fun createPendingIntent(intent: Intent): PendingIntent? {
        return NotificationUtil.createPendingIntent(intent)
    }

    /**
     * Creates NotificationCompat.Builder.
     *
     * @param message Message string id
     * @return NotificationCompat.Builder.
     */
    private fun createBuilder(message: Int): NotificationCompat.Builder {
        return NotificationUtil.createBuilder(
            getContentText(R.string.str_ftp_server_notification_title),
            getContentText(message), false)
    }

    /**
     * Gets string from string id.
     *
     * @param id string id
     * @return String
     */
    private fun getContentText(id: Int): String {
        // Resolved through the application context, so the text follows the app-wide locale rather
        // than any single activity's configuration.
        return ServalApplication.getInstance().getString(id)
    }
}
