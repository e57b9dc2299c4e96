/*
 * Hosts the app settings screen. The constructor passes the screen name to CommonActivity.
 * onCreate inflates the layout and registers back-button, settings and action-bar composables.
 * onResume sends a screen-view log each time the screen comes to the front.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class SettingUpActivity extends CommonActivity {
    public SettingUpActivity() {
        super("UI-APP_SETTINGS");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_up_activity);
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new SettingUpComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_drawer_app_settings));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only after creation, so returning from a child settings screen
        // is logged as a new view.
        new ActionScreenView().sendLog(EnumActionScreenView.SETTING_VIEW);
    }
}
