/*
 * Hosts the metadata-editing settings screen. onCreate inflates its layout and registers a
 * back-button composable, the metadata-editing composable and an action bar titled with the
 * metadata-edit string. It reuses the "UI-APP_SETTINGS" name passed to CommonActivity and adds no
 * lifecycle work beyond onCreate.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class SettingUpMetaEditingActivity extends CommonActivity {
    public SettingUpMetaEditingActivity() {
        super("UI-APP_SETTINGS");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_up_meta_editing_activity);
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new SettingUpMetaEditingComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_app_settings_metadata_edit));
    }
}
