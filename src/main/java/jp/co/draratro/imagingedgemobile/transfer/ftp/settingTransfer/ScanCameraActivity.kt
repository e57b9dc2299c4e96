/*
 * Hosts the camera scan screen, built from an intent that createIntent makes. onCreate reads the
 * SOURCE extra into mResource. That one value then picks both the action bar title and the
 * usage-log screen sent on every resume. The screen's content is a ScanCameraComposable, added
 * after the action bar to the inherited mComposables list.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView

class ScanCameraActivity : CommonActivity("UI-SCAN_CAMERA") {

    /**
     * Starts as UNKNOWN and is replaced in initializeComposable. UNKNOWN, like every source other
     * than the Wi-Fi setting one, selects the camera list title and the FTP setup log view.
     */
    private var mResource = EnumCameraEventSource.UNKNOWN

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_camera_activity)
        initializeComposable()
    }

    override fun onResume() {
        // Runs on every resume, not only the first, so coming back to this screen logs it again;
        // by then onCreate has already set mResource.
        super.onResume()
        // send an Usage Log event
        ActionScreenView().sendLog(getActionScreenView())
    }

    private fun initializeComposable() {
        val activity = this as AppCompatActivity
        val composable = ScanCameraComposable(activity)
        // This must run before getScreenTitle on the line below, because the title depends on
        // mResource. The intent is expected to carry this extra, as createIntent always puts it.
        mResource = intent.getSerializableExtra("takeone.ScanCameraComposable.SOURCE") as EnumCameraEventSource

        mComposables.add(CustomActionBarComposable(activity, getScreenTitle()))
        mComposables.add(composable)
    }

    private fun getScreenTitle(): Int {
        return if (mResource == EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING) {
            R.string.str_wifi_settings_title
        } else {
            R.string.str_camera_list_screen_title
        }
    }

    private fun getActionScreenView(): EnumActionScreenView {
        return if (mResource == EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING) {
            EnumActionScreenView.BLE_WIFI_SETUP_VIEW
        } else {
            EnumActionScreenView.BLE_FTP_SETUP_VIEW
        }
    }

    companion object {
        /**
         * This activity's own code reads back only SOURCE; setting may be null.
         */
        fun createIntent(setting: FtpSetting?, source: EnumCameraEventSource, isServer: Boolean): Intent {
            val intent = Intent(ServalApplication.getInstance().getApplicationContext(), ScanCameraActivity::class.java)
            intent.putExtra("takeone.ScanCameraComposable.ID", setting)
            intent.putExtra("takeone.ScanCameraComposable.SOURCE", source)
            intent.putExtra("takeone.ScanCameraComposable.IS_SERVER", isServer)
            return intent
        }
    }
}
