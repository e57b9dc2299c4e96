/*
 * Hosts an upload settings screen: it inflates the layout, registers an action bar composable and
 * the setting composable, and on back forwards the event to every registered composable in the
 * order they were added.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class AutoUploadSettingActivity extends CommonActivity {

    public AutoUploadSettingActivity() {
        // Passes a fixed screen identifier to CommonActivity.
        super("UI-AUTO-UPLOAD-SETTING");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_upload_setting_activity);

        mComposables.add(new CustomActionBarComposable(this, R.string.str_app_settings_auto_ftp_upload));
        mComposables.add(new AutoUploadSettingComposable(this));
    }

    @Override
    public void onBackInvoked() {
        // super.onBackInvoked is not called, so the base class's back handling is replaced
        // entirely by each composable's onBackPressed.
        for (AbstractComposable composable : mComposables) {
            composable.onBackPressed();
        }
    }
}
