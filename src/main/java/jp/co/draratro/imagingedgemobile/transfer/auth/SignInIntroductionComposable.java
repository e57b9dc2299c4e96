/*
 * Fills the sign-in introduction message with the app name and makes the sign-in button open the
 * sign-in input screen. This runs in the constructor, so the activity's layout must already
 * contain both views.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;

/**
 * サインインページのComposable
 */
public class SignInIntroductionComposable extends AbstractComposable {
    public SignInIntroductionComposable(AppCompatActivity activity) {
        super(activity);
        setButtonListener(activity);
    }

    private void setButtonListener(Activity activity) {
        TextView msgTextView = mActivity.findViewById(R.id.sign_in_msg);
        msgTextView.setText(mActivity.getString(R.string.str_signin_description, mActivity.getString(R.string.app_name)));
        Button signInBtn = activity.findViewById(R.id.sign_in_btn);
        // A new SignInInputScreen is built from mActivity on each tap.
        signInBtn.setOnClickListener(v -> new SignInInputScreen(mActivity).startSignInInputScreen());
    }
}
