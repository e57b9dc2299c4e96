/*
 * Hosts the Ethernet tethering wizard. onCreate sets the wizard layout, creates a
 * WiredTetheringSettingGuideTask and hands it to the page composable, then adds a back-button
 * composable; both are registered in the inherited mComposables. Back presses walk the wizard back
 * one page at a time. Only from the first page do they leave through CommonActivity and also stop
 * the FTP server service.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 * 説明：EthernetTetheringGuideActivity。
 */

public class EthernetTetheringGuideActivity extends CommonActivity {

    private EthernetTetheringGuideComposable mEthernetTetheringGuideComposable;
    private ConnectGuideBackButtonComposable mConnectGuideBackButtonComposable;
    private WiredTetheringSettingGuideTask mEthernetTetheringGuideTask;

    public EthernetTetheringGuideActivity() {
        super("UI-ETHERNET-TETHERING-GUIDE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_transport_guide_activity);
        //task
        mEthernetTetheringGuideTask = new WiredTetheringSettingGuideTask(this);
        // weizard view Page
        mEthernetTetheringGuideComposable = new EthernetTetheringGuideComposable(this, mEthernetTetheringGuideTask);
        // Registering here hands the composable to CommonActivity. It is also kept in a field
        // because onBackInvoked asks it for the current page.
        mComposables.add(mEthernetTetheringGuideComposable);

        // back button
        mConnectGuideBackButtonComposable = new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wired);
        mComposables.add(mConnectGuideBackButtonComposable);
    }

    @Override
    public void onBackInvoked(){
        // On the first page, the press goes to CommonActivity and then the FTP service is stopped.
        // On any other page, it only moves the wizard back one page.
        if (mEthernetTetheringGuideComposable.isFirstPage()) {
            super.onBackInvoked();
            // stop transfer service
            FtpServerUtil.stopForService();
        } else {
            // toBackPage
            mEthernetTetheringGuideComposable.toBackPage();
        }
    }
}
