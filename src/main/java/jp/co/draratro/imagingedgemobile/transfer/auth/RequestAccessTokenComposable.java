/*
 * Gets a fresh access token for the current screen. When the stored sign-in state is broken, it
 * shows the dialog that leads the user to sign in again. requestAccessToken checks its conditions
 * in a fixed order and takes the first that applies; only the last branch shows a spinner and
 * calls AuthUtil.getAccessToken with this object as callback. The callbacks close the spinner and
 * turn each error into a dialog queued on DialogManager under this screen's display name, and
 * pausing the screen removes its alert dialogs and the spinner.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.MaintenanceDialogView;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity;

public class RequestAccessTokenComposable extends AbstractComposable implements GetAccessTokenCallback {
    /**
     * Key passed to DialogManager.delete when this screen's alert dialogs are cleared.
     */
    private static final String DELETE_KEY_REQUEST_TOKEN          = "DELETE_KEY_REQUEST_TOKEN";
    /**
     * Key under which the progress spinner is shown and dismissed; the show and dismiss calls must
     * use the same one.
     */
    private static final String DELETE_KEY_REQUEST_TOKEN_PROGRESS = "DELETE_KEY_REQUEST_TOKEN_PROGRESS";

    public RequestAccessTokenComposable(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * isSignIn forces the sign-in dialog in the token-update-error branch even when the stored
     * preference does not ask for it.
     */
    protected void requestAccessToken(boolean isSignIn) {
        DebugLogger.d();

        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showErrorDialog(R.string.str_err_common_network_off);
        } else if (AuthPreferenceUtil.isNecessaryToShowTokenUpdateAuthErrorDialog() && mActivity != null && !mActivity.isFinishing()) {
            TokenUpdateAuthErrorUtil.dismissErrorDialog();
            TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(mActivity);
            SdpLogManager.INSTANCE.setServiceInfo(false);
        } else if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
            boolean alertDialogIsNecessary = mActivity != null && !mActivity.isFinishing();
            // サインイン起動ダイアログ表示の必要性の判定記述
            boolean isSignInActivity = mActivity instanceof SignInActivity;
            if (alertDialogIsNecessary && !isSignInActivity) {
                if (isSignIn || AuthPreferenceUtil.isNecessaryToShowSignInDialog()) {
                    TokenUpdateAuthErrorUtil.dismissErrorDialog();
                    TokenUpdateAuthErrorUtil.showSignInDialog(mActivity);
                    SdpLogManager.INSTANCE.setServiceInfo(false);
                }
            }
        } else {
            // The spinner stays until one of the two callbacks below dismisses it.
            showProgressDialog();
            AuthUtil.getAccessToken(this, mActivity);
        }
    }

    //___________________________________________________________________________________________________
    //
    // AccessTokenCallback
    //___________________________________________________________________________________________________
    @Override
    public void onGetAccessTokenSuccess(String accessToken) {
        // Success only closes the spinner; the token itself is not used here.
        resetProgressDialog();
    }

    @Override
    public void onGetAccessTokenError(AuthUtil.GetAccessTokenError error) {
        resetProgressDialog();
        switch (error) {
            case SERVER_MAINTENANCE:
                showMaintenanceDialog();
                break;
            case CONNECT_ERROR:
                showErrorDialog(R.string.str_err_common_connect_err);
                break;
            case OTHER_ERROR:
                showErrorDialog(R.string.str_err_common_other);
                break;
            // Any error value other than the three above sends the user to StartUpActivity.
            default:
                Intent intent = new Intent(mActivity, StartUpActivity.class);
                mActivity.startActivity(intent);
                break;
        }
    }

    //___________________________________________________________________________________________________
    //
    // Progress
    //___________________________________________________________________________________________________
    private void showProgressDialog() {
        // Closes any spinner already shown under this key before opening another.
        resetProgressDialog();

        ProgressSpinnerDialog.show(mActivity, null, mActivity.getString(R.string.str_common_label_processing), DELETE_KEY_REQUEST_TOKEN_PROGRESS, null);
    }

    private void resetProgressDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_REQUEST_TOKEN_PROGRESS);
    }

    //___________________________________________________________________________________________________
    //
    // Alert Dialog
    //___________________________________________________________________________________________________
    private void showErrorDialog(int id) {
        // A dialog is queued only while the activity exists and is not finishing; otherwise the
        // error is dropped without notice.
        if (mActivity != null && !mActivity.isFinishing()) {
            resetAlertDialog();
            DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                    .setMessage(mActivity, id)
                    .setPositiveButton(mActivity, android.R.string.ok, null);
            DialogManager.getInstance().putDialog(mDisplayName, builder);
        }
    }

    private void showMaintenanceDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            resetAlertDialog();
            // The maintenance notice is the two strings joined, shown in a MaintenanceDialogView
            // instead of a plain message.
            String text = mActivity.getString(R.string.str_warning_dialog_maintenance)
                    + mActivity.getString(R.string.str_warning_dialog_feature_off);
            DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                    .setView(new MaintenanceDialogView(mActivity, text))
                    .setPositiveButton(mActivity, android.R.string.ok, null);
            DialogManager.getInstance().putDialog(mDisplayName, builder);
        }
    }

    private void resetAlertDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_REQUEST_TOKEN);
        // Also deletes the token-update error dialog, using a null owner and its own key, so it
        // does not stay up beside this screen's dialogs.
        DialogManager.getInstance().delete(null, "DELETE_KEY_TOKEN_UPDATE_ERROR");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Both are cleared on pause so neither is left showing over another screen.
        resetAlertDialog();
        resetProgressDialog();
    }
}
