/*
 * Hosts the welcome screen: it sets the layout, then registers a WelcomeComposable that binds the
 * region spinner, the EULA link and the start button.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

public class WelcomeActivity extends CommonActivity {

    public WelcomeActivity() {
        super("UI-OOBE-WELCOME");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        mComposables.add(new WelcomeComposable(this));
    }
}
