/*
 * Hosts the USB tethering wizard. onCreate sets the wizard layout, gives a new
 * WiredTetheringSettingGuideTask to UsbTetheringGuideComposable, and registers that composable
 * together with a back-button composable in the inherited mComposables. Back steps one page back,
 * and only from the first page is the press passed to CommonActivity; the FTP service is not
 * stopped here.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

/**
 * 説明：UsbTetheringGuideActivity。
 */

public class UsbTetheringGuideActivity extends CommonActivity {
    private UsbTetheringGuideComposable mUsbTetheringGuideComposable;
    private WiredTetheringSettingGuideTask mUsbTetheringGuideTask;

    public UsbTetheringGuideActivity() {
        super("UI-USB-TETHERING-GUIDE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_transport_guide_activity);
        //task
        mUsbTetheringGuideTask = new WiredTetheringSettingGuideTask(this);
        // weizard view Page
        mUsbTetheringGuideComposable = new UsbTetheringGuideComposable(this, mUsbTetheringGuideTask);
        mComposables.add(mUsbTetheringGuideComposable);

        // The back-button composable is not kept in a field, since nothing here refers to it after
        // it is registered.
        mComposables.add(new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired));
    }

    @Override
    public void onBackInvoked(){
        if (mUsbTetheringGuideComposable.isFirstPage()) {
            super.onBackInvoked();
        } else {
            mUsbTetheringGuideComposable.toBackPage();
        }
    }
}
