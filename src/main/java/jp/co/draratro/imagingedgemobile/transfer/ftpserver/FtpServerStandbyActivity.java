/*
 * Standby screen for the FTP server: it sets the layout, adds FtpServerStandbyComposable to the
 * activity's composables, and sends an import-status screen-view log each time the screen resumes.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

/**
 * This is import status view.
 */
public class FtpServerStandbyActivity extends CommonActivity {

    public FtpServerStandbyActivity() {
        super("UI-FTP_SERVER_STANDBY");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftp_server_standby_activity);
        mComposables.add(new FtpServerStandbyComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logging in onResume rather than onCreate records every return to the screen, not only
        // its first creation.
        new ActionScreenView().sendLog(EnumActionScreenView.IMPORT_STATUS_VIEW);
    }

}
