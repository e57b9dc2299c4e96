/*
 * Shows the USB remote import-setting screen, which the GUIDE_5 guide page starts once a USB
 * session has opened. It sets its layout and then adds the setting composable plus two back-button
 * composables to the activity's list.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.os.Bundle
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable

class UsbRemoteImportSettingActivity : CommonActivity("UI-OOBE-USB_REMOTE_IMPORT_SETTING") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usb_remote_import_setting_activity)
        // Inside with(mComposables), this means the list, so the activity must be passed as the
        // labeled this@UsbRemoteImportSettingActivity.
        with(mComposables) {
            add(UsbRemoteImportSettingComposable(this@UsbRemoteImportSettingActivity))
            add(BackButtonComposable(this@UsbRemoteImportSettingActivity))
            add(ConnectGuideBackButtonComposable(this@UsbRemoteImportSettingActivity, R.string.str_oobe_ftp_import_usb_remote))
        }
    }
}
