/*
 * Shows the user-account screen. It sets the account layout, then adds three composables: the
 * account content, a back button, and an action bar titled with the user-account string.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

public class AccountActivity extends CommonActivity {

    public AccountActivity() {
        super("UI-USER-ACCOUNT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);

        mComposables.add(new AccountComposable(this));
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_user_account));
    }
}
