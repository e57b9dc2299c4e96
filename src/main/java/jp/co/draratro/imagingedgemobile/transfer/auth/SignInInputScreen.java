/*
 * Opens the web sign-in page in a Custom Tab once a network check and a service-availability
 * request both pass. startSignInInputScreen checks connectivity and then asks the server whether
 * the service is up. onGetServiceAvailabilityResponse then either launches the browser with the
 * URL from getSignInUrl or shows a non-cancelable dialog. Connection and other errors always offer
 * retry, which calls startSignInInputScreen again. Maintenance and network-off dialogs also retry,
 * unless AuthUtil.isSignInSkippable lets the user skip to StartUpActivity. Each call to
 * getSignInUrl generates a new PKCE pair.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.APIParamsUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetServiceAvailabilityListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetServiceAvailabilityResult;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity;

public class SignInInputScreen implements GetServiceAvailabilityListener {

    /**
     * Delete key on each dialog of this screen, so showing a new dialog first removes the previous
     * one.
     */
    private static final String DELETE_KEY_SIGN_IN_INPUT_SCREEN = "DELETE_KEY_SIGN_IN_INPUT_SCREEN";
    private static final String URL_ENCODE = "UTF-8";

    private final Activity mActivity;
    private final WebRequestManager mWebRequestManager;

    public SignInInputScreen(Activity activity) {
        mActivity = activity;
        mWebRequestManager = new WebRequestManager();
    }

    //___________________________________________________________________________________________________
    //
    // Sign in
    //___________________________________________________________________________________________________
    public void startSignInInputScreen() {
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showNetworkOffDialog();
        } else {
            // The answer arrives in onGetServiceAvailabilityResponse; nothing is opened until
            // then.
            mWebRequestManager.getServiceAvailability(this);
        }

    }

    private void launchCustomTabs() {
        try {
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            // setFlags replaces any flags the builder put on the intent with
            // FLAG_ACTIVITY_CLEAR_TOP alone.
            intent.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Uri url = Uri.parse(getSignInUrl());
            intent.launchUrl(mActivity, url);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_error_pp_link_open_failed_not_apps), Toast.LENGTH_SHORT).show();
        }
    }

    private String getSignInUrl() {
        String lang = APIParamsUtil.getLanguageCode();
        String country = ServalPreferenceUtil.getAgreedPpRegion();
        String redirectUrl = getCustomRedirectUrl();
        String appType = "transfer";
        String deviceId = AuthUtil.getDeviceId();
        String deviceName = "Android";
        String deviceType = "mobile";
        // Read once, before encoding: getCodeChallenge regenerates the verifier, so a second call
        // would give a challenge that no longer matches the stored verifier.
        String codeChallenge = PKCECode.getInstance().getCodeChallenge();
        String appVersion = "2.3.0";
        String appUserAgent = ApplicationConst.USER_AGENT;
        String platform = "android";

        // Each value is form-encoded as UTF-8; for example a model name "AB 12" becomes "AB+12"
        // and the redirect's ":" and "/" become %3A and %2F. If encoding throws, the raw defaults
        // above are kept, and device_name then stays the literal "Android" rather than
        // Build.MODEL.
        try {
            lang = URLEncoder.encode(APIParamsUtil.getLanguageCode(), URL_ENCODE);
            country = URLEncoder.encode(ServalPreferenceUtil.getAgreedPpRegion(), URL_ENCODE);
            redirectUrl = URLEncoder.encode(getCustomRedirectUrl(), URL_ENCODE);
            appType = URLEncoder.encode("transfer", URL_ENCODE);
            deviceId = URLEncoder.encode(AuthUtil.getDeviceId(), URL_ENCODE);
            deviceName = URLEncoder.encode(Build.MODEL, URL_ENCODE);
            deviceType = URLEncoder.encode("mobile", URL_ENCODE);
            codeChallenge = URLEncoder.encode(codeChallenge, URL_ENCODE);
            appVersion = URLEncoder.encode("2.3.0", URL_ENCODE);
            appUserAgent = URLEncoder.encode(ApplicationConst.USER_AGENT, URL_ENCODE);
            platform = URLEncoder.encode("android", URL_ENCODE);
        } catch (UnsupportedEncodingException e) {
        }

        // post_login_page is sent as a fixed, unencoded true; every other parameter uses the value
        // prepared above.
        return WebRequestConst.WEB_API_URL + "/api/v1/oauth2/auth?"
                + "lang=" + lang
                + "&country=" + country
                + "&redirect_url=" + redirectUrl
                + "&app_type=" + appType
                + "&device_id=" + deviceId
                + "&device_name=" + deviceName
                + "&device_type=" + deviceType
                + "&code_challenge=" + codeChallenge
                + "&post_login_page=true"
                + "&app_version=" + appVersion
                + "&app_user_agent=" + appUserAgent
                + "&platform=" + platform;
    }

    private String getCustomRedirectUrl() {
        // Parsing and converting back yields this fixed string, which is sent as redirect_url.
        return Uri.parse("exampleapp://apps.example/transfer_and_tagging").toString();
    }

    @Override
    public void onGetServiceAvailabilityResponse(WebRequestManager.ResponseStatus status, GetServiceAvailabilityResult result) {
        if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            // A reachable server that reports the service unavailable is handled the same as a
            // server error: the maintenance dialog.
            if (result.isAvailable()) {
                launchCustomTabs();
            } else {
                showMaintenanceDialog();
            }
        } else if (status == WebRequestManager.ResponseStatus.SERVER_ERROR) {
            showMaintenanceDialog();
        } else if (status == WebRequestManager.ResponseStatus.CONNECTION_ERROR) {
            showErrorDialog(R.string.str_err_common_connect_err);
        } else {
            showErrorDialog(R.string.str_err_common_other);
        }
    }

    /**
     * Restarts at StartUpActivity with IS_SKIP_SIGN_IN set to true, and finishes this activity so
     * it leaves the back stack.
     */
    private void finishByLoginSkip() {
        Intent intent = new Intent(mActivity, StartUpActivity.class);
        intent.putExtra("IS_SKIP_SIGN_IN", true);
        mActivity.startActivity(intent);
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0); // 画面遷移アニメーションOffする
    }

    //___________________________________________________________________________________________________
    //
    // Alert Dialog
    //___________________________________________________________________________________________________
    private void dismissAlertDialog() {
        DialogManager.getInstance().delete(null, DELETE_KEY_SIGN_IN_INPUT_SCREEN);
    }

    private void showErrorDialog(int id) {
        // Default error dialog: its button reads retry and reruns the whole check from
        // startSignInInputScreen.
        showErrorDialog(id, R.string.str_err_common_retry, (dialog, id1) -> startSignInInputScreen());
    }

    /**
     * Dialogs are non-cancelable, so the user must press the button; they use LEVEL_4 priority and
     * this screen's delete key.
     */
    private void showErrorDialog(int id, int positiveButtonId, DialogInterface.OnClickListener listener) {
        if (mActivity != null && !mActivity.isFinishing()) {
            dismissAlertDialog();
            DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4)
                    .setMessage(mActivity, id)
                    .setPositiveButton(mActivity, positiveButtonId, listener)
                    .setCancelable(false)
                    .setDeleteKey(DELETE_KEY_SIGN_IN_INPUT_SCREEN);
            DialogManager.getInstance().putDialog(null, builder);
        }
    }

    private void showSkippableErrorDialog(int id) {
        // The OK button skips sign-in instead of retrying.
        showErrorDialog(id, android.R.string.ok, (dialog, id2) -> finishByLoginSkip());
    }

    private void showMaintenanceDialog() {
        // The skip option appears only when AuthUtil allows it; otherwise the same message offers
        // retry.
        if (AuthUtil.isSignInSkippable()) {
            showSkippableErrorDialog(R.string.str_err_common_maintenance);
        } else {
            showErrorDialog(R.string.str_err_common_maintenance);
        }
    }

    private void showNetworkOffDialog() {
        if (AuthUtil.isSignInSkippable()) {
            showSkippableErrorDialog(R.string.str_err_common_network_off);
        } else {
            showErrorDialog(R.string.str_err_common_network_off);
        }
    }

    @Override
    public void onBeginRequest() {
    }

    @Override
    public void onEndRequest() {

    }
}
