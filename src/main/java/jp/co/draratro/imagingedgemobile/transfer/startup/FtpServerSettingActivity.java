/*
 * Shows the FTP server settings screen, tagged with the screen name "UI-FTP_SERVER_SETTING". After
 * the layout is set it adds an action bar titled with the FTP setting title and the composable
 * that drives the settings.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class FtpServerSettingActivity extends CommonActivity {

    public FtpServerSettingActivity() {
        super("UI-FTP_SERVER_SETTING");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the composables are added so they can find their views when
        // they are built.
        setContentView(R.layout.ftp_server_setting_activity);
        mComposables.add(new CustomActionBarComposable(this, R.string.str_ftp_server_setting_title));
        mComposables.add(new FtpServerSettingComposable(this));
    }
}
