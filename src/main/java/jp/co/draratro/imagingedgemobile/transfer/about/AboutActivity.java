/*
 * Shows the application-information screen. The constructor hands a screen name to CommonActivity.
 * onCreate sets the about layout and then adds a back-button composable, the about-content
 * composable and an action bar titled with the about-application string to the inherited
 * mComposables list.
 */
package jp.co.draratro.imagingedgemobile.transfer.about;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * アプリ情報画面。
 */
public class AboutActivity extends CommonActivity {
    public AboutActivity() {
        super("UI-APP_ABOUT");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the composables are created, so any view lookups they make find
        // the about layout's views.
        setContentView(R.layout.about_activity);
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new AboutComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_about_application));
    }
}
