/*
 * Builds the dialogs and the progress spinner shown while the FTP server starts or fails. Each
 * create method returns a DialogBuilder with a priority, LEVEL_3 for plain errors and LEVEL_4 for
 * setup prompts, and leaves showing it to the caller. The tethering and Wi-Fi prompts open system
 * settings with startActivityForResult and the request codes from FtpServerTask, so the activity
 * can recognise the return.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog

object FtpServerDialogUtil {

    /**
     * The same key is passed to both show and dismiss, so dismissProgressBarDialog removes only
     * the spinner opened by showProgressBarDialog.
     */
    private const val DELETE_KEY_FTP_SERVER_PROGRESS = "DELETE_KEY_FTP_SERVER_PROGRESS"

    /**
     * dialog for a failed wired LAN connection
     * @param activity
     * @return DialogBuilder
     */
    @JvmStatic
    fun createEthernetSettingLinkDialog(activity: Activity): DialogBuilder {
        return DialogBuilder(EnumPriority.LEVEL_3).apply {
            // trimIndent strips the shared indentation and the blank first and last lines, which
            // leaves the two strings on separate lines.
            setMessage("""
                    ${activity.getString(R.string.str_failed_connected_wired_lan_1)}
                    ${activity.getString(R.string.str_failed_connected_network)}
                    """.trimIndent())
            setPositiveButton(activity, R.string.str_common_label_ok, null)
        }
    }

    /**
     * command to launch tethering settings
     * @param activity
     * @param wirelessType wireless type
     * @return DialogBuilder
     */
    @JvmStatic
    fun createTetheringSettingLinkDialog(activity: Activity, wirelessType: EnumWirelessType?): DialogBuilder {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view is inflated with a null root because DialogBuilder supplies the parent when the
        // dialog is shown.
        val dialogView = inflater.inflate(R.layout.ftp_server_dialog_tethering, null)
        val tetheringUrl = dialogView.findViewById<TextView>(R.id.link_tethering_cannot_enabled)
        // The help link is hidden with GONE rather than INVISIBLE, so it takes no space in the
        // dialog.
        tetheringUrl.visibility = if (isTetheringLinkVisible(wirelessType)) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tetheringUrl.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://help.example/app/transfer/l/faqs/ether.php")))
        }

        return DialogBuilder(EnumPriority.LEVEL_4).apply {
            setTitle(activity, R.string.str_ftp_server_standby_title)
            setView(dialogView)
            setPositiveButton(activity, R.string.str_ftp_server_standby_link_tethering_button) { _, _ ->
                val intent = Intent()
                // The tethering screen is addressed by an explicit component in the system
                // Settings app.
                intent.component = ComponentName("com.android.settings", "com.android.settings.TetherSettings")
                // The request code lets the calling activity tell a return from tethering settings
                // apart from one from Wi-Fi settings.
                activity.startActivityForResult(intent, FtpServerTask.REQUEST_TETHERING_SETTINGS)
            }
            setNegativeButton(activity, R.string.str_common_label_cancel, null)
        }
    }

    /**
     * A null wireless type fails the first check. For example, WIRE_TYPE_ETHERNET_TETHERING on API
     * 32 passes the first check but fails the TIRAMISU (API 33) check, so the link stays GONE.
     */
    private fun isTetheringLinkVisible(wirelessType: EnumWirelessType?): Boolean {
        if (wirelessType != EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING) return false
        if (!BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) return false
        return true
    }

    /**
     * command to launch wi-fi settings
     * @param activity
     * @return DialogBuilder
     */
    @JvmStatic
    fun createWiFiSettingLinkDialog(activity: Activity): DialogBuilder {
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.ftp_server_dialog_wifi, null)

        return DialogBuilder(EnumPriority.LEVEL_4).apply {
            setTitle(activity, R.string.str_ftp_server_standby_title)
            setView(dialogView)
            // Unlike the tethering dialog, this one has no cancel button.
            setPositiveButton(activity, R.string.str_ftp_server_standby_link_wifi_button) { _, _ ->
                activity.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), FtpServerTask.REQUEST_WIFI_SETTINGS)
            }
        }
    }

    @JvmStatic
    fun createServerStartUpErrorDialog(activity: Activity, msg: String): DialogBuilder {
        return DialogBuilder(EnumPriority.LEVEL_3).apply {
            setMessage(msg)
            // Closing this dialog also stops the FTP server service, since startup has already
            // failed.
            setPositiveButton(activity.getString(R.string.str_ftp_server_standby_dialog_close_button)) { _, _ ->
                FtpServerUtil.stopForService()
            }
        }
    }

    @JvmStatic
    fun createLowStorageErrorDialog(activity: Activity): DialogBuilder {
        return StorageUtil.createLowStorageDialog(activity)
    }

    @JvmStatic
    fun showProgressBarDialog(activity: Activity, msg: String) {
        // The title and the last argument are passed as null. Only the message and the shared key
        // are supplied.
        ProgressSpinnerDialog.show(activity, null, msg, DELETE_KEY_FTP_SERVER_PROGRESS, null)
    }

    @JvmStatic
    fun dismissProgressBarDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_FTP_SERVER_PROGRESS)
    }
}
