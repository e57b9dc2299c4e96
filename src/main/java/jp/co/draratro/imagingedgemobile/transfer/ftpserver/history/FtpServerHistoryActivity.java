/*
 * Shows the FTP import history screen. On create it sets the layout and registers an action bar
 * with the history title, the history list and a back button in mComposables, which CommonActivity
 * holds. Each resume sends an import-history screen-view log.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.history;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class FtpServerHistoryActivity extends CommonActivity {
    public FtpServerHistoryActivity() {
        // The screen identifier passed to CommonActivity for this screen.
        super("UI-FTP_HISTORY");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ftp_server_history_activity);

        // The three composables are added in this order: action bar, history list, then back
        // button.
        mComposables.add(new CustomActionBarComposable(this, R.string.str_ftp_server_history_title));
        mComposables.add(new FtpServerHistoryComposable(this));
        mComposables.add(new BackButtonComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only on first creation, so returning to the screen logs
        // another view.
        new ActionScreenView().sendLog(EnumActionScreenView.IMPORT_HISTORY_VIEW);
    }
}
