/*
 * Hosts the sign-in screen: it sets the sign-in layout and adds one composable,
 * SignInIntroductionComposable. RequestAccessTokenComposable checks for this activity and never
 * shows its sign-in dialog here.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

public class SignInActivity extends CommonActivity {

    public SignInActivity() {
        super("UI-SIGN-IN");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity);

        mComposables.add(new SignInIntroductionComposable(this));
    }
}
