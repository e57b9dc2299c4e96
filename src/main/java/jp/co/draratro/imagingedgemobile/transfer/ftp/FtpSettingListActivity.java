/*
 * Screen that lists FTP settings. onCreate sets the layout and registers an action-bar composable
 * titled for FTP settings, plus FtpSettingListActivityComposable, in mComposables. onResume sends
 * a screen-view log each time the screen comes back to the foreground.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class FtpSettingListActivity extends CommonActivity {

    public FtpSettingListActivity() {
        super("UI-FTP_SEETINGS-LIST_DEFAULT");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ftp_setting_list_activity);
        mComposables.add(new CustomActionBarComposable(this, R.string.str_ftp_settings_screen_title));
        mComposables.add(new FtpSettingListActivityComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent from onResume rather than onCreate, so each return to this screen is logged again.
        ActionScreenView sender = new ActionScreenView();
        sender.sendLog(EnumActionScreenView.FTP_PRESET_LIST_VIEW);
    }
}
