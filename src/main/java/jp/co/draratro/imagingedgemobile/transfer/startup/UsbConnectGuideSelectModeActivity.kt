/*
 * Shows the USB connection mode selection screen by setting its layout and registering two
 * composables: UsbConnectGuideSelectModeComposable for the mode choice, and a
 * ConnectGuideBackButtonComposable given R.string.str_oobe_ftp_import_wired.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable

/**
 * Select USB connect mode
 */
class UsbConnectGuideSelectModeActivity : CommonActivity("UI-OOBE-CAMERA_CONNECT") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // UsbConnectGuideSelectModeComposable looks up views in this layout while it is being
        // constructed, so the layout has to be set first.
        setContentView(R.layout.usb_connect_guide_select_mode_activity)
        mComposables.add(
                UsbConnectGuideSelectModeComposable(this as AppCompatActivity)
        )
        mComposables.add(
                ConnectGuideBackButtonComposable(this as AppCompatActivity, R.string.str_oobe_ftp_import_wired)
        )
    }
}
