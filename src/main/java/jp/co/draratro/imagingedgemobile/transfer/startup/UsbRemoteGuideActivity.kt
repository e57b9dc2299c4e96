/*
 * Shows the paged USB PC-remote guide. It sets the guide layout, builds the composable that drives
 * the pager and buttons, and adds it with a guide back-button composable. Back goes to the
 * previous guide page and only leaves the screen from the first page.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.os.Bundle
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable

class UsbRemoteGuideActivity : CommonActivity("UI-USB-PC_REMOTE_GUIDE") {
    private lateinit var mUsbRemoteGuideComposable: UsbRemoteGuideComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usb_remote_guide_activity)

        // This must run after setContentView, because the composable's init looks up the pager and
        // buttons by id in this layout.
        mUsbRemoteGuideComposable = UsbRemoteGuideComposable(this)
        mComposables.add(mUsbRemoteGuideComposable)
        mComposables.add(ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired))
    }

    override fun onBackInvoked() {
        if(mUsbRemoteGuideComposable.isFirstPage){
            super.onBackInvoked()
        }else {
            mUsbRemoteGuideComposable.toBackPage()
        }
    }
}
