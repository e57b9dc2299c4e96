/*
 * Hosts the wireless FTP server wizard. onCreate sets the wizard layout, creates a
 * WirelessSettingGuideTask, passes it to FtpTransportGuideComposable, and adds a back-button
 * composable; both are registered in the inherited mComposables. Fragment pages reach the task
 * through getGuideTask. Back moves to the previous page, and only on the first page is the press
 * handed to CommonActivity.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideBackButtonComposable;

/**
 * ftpサーバ待ち受け：ウィザード画面
 */
public class FtpTransportGuideActivity extends CommonActivity {

    private FtpTransportGuideComposable mFtpTransportGuideComposable;
    private ConnectGuideBackButtonComposable mConnectGuideBackButtonComposable;
    private WirelessSettingGuideTask mGuideTask;

    public FtpTransportGuideActivity() {
        super("UI-FTP-TRANSPORT-GUIDE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_transport_guide_activity);
        //task
        mGuideTask = new WirelessSettingGuideTask(this);
        // weizard view Page
        mFtpTransportGuideComposable = new FtpTransportGuideComposable(this, mGuideTask);
        mComposables.add(mFtpTransportGuideComposable);

        mConnectGuideBackButtonComposable = new ConnectGuideBackButtonComposable(this, R.string.str_oobe_ftp_import_wireless);
        mComposables.add(mConnectGuideBackButtonComposable);
    }

    /**
     * WirelessSettingGuideTaskの取得
     *
     * @return task
     */
    public WirelessSettingGuideTask getGuideTask() {
        // FtpTransportGuideFragment casts its host to this class and calls this to wire its radio
        // group. The task is created in onCreate, before any page resumes.
        return mGuideTask;
    }

    @Override
    public void onBackInvoked() {
        // Unlike the Ethernet wizard, leaving from the first page here does not stop the FTP
        // service.
        if (mFtpTransportGuideComposable.isFirstPage()) {
            super.onBackInvoked();
        } else {
            mFtpTransportGuideComposable.toBackPage();
        }
    }
}
