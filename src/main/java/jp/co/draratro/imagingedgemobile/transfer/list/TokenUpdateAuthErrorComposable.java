/*
 * Shows or hides the sign-in error bar on the image list screen from the stored token error state.
 * The view is looked up once in the constructor, so the activity's layout must already be set.
 * Tapping the bar opens the sign-in dialog through a listener that filters double taps. onResume
 * recomputes visibility, and showAuthErrorSnackBar lets other code reveal the bar immediately.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;

/**
 * A composable for showing AuthError Snack Bar which is hidden by default.
 */
public class TokenUpdateAuthErrorComposable extends AbstractComposable {

    RelativeLayout mAuthErrorSnackBar;

    public TokenUpdateAuthErrorComposable(AppCompatActivity activity) {
        super(activity);
        // If the current layout lacks this id, findViewById returns null and the next line throws.
        mAuthErrorSnackBar = activity.findViewById(R.id.image_list_activity_token_auth_error);
        mAuthErrorSnackBar.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                //Display sign-in dialog when the Snack Bar (Token Auth Error Bar) is clicked
                if (mActivity != null && !mActivity.isFinishing()) {
                    TokenUpdateAuthErrorUtil.showSignInDialog(mActivity);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visible only when the token update failed with an auth error and the selected region is
        // supported. Otherwise the bar is GONE, so it takes no layout space.
        if (AuthPreferenceUtil.isTokenUpdateAuthError() && !SupportCountryUtil.isUnSupportUserSelectRegion()) {
            mAuthErrorSnackBar.setVisibility(View.VISIBLE);
        } else {
            mAuthErrorSnackBar.setVisibility(View.GONE);
        }
    }

    public void showAuthErrorSnackBar() {
        // Ignores preference and region; the next onResume recomputes visibility from them.
        mAuthErrorSnackBar.setVisibility(View.VISIBLE);
    }
}
