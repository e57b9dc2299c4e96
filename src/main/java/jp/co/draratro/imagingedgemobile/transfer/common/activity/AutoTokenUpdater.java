/*
 * Refreshes the sign-in access token and, if that works, fetches the signed-in user's details and
 * caches their email and user id. run() first shows any pending token-update auth error dialog,
 * then asks AuthUtil for an access token, passing this object as the callback. On success, the
 * response body goes to a user-info request, again with this object as the listener. Failures
 * either show a sign-in dialog through the held activity or, for an expired token, run the
 * auth-error handling and send a force sign-out notice.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.activity;

import android.app.Activity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.SignInActivity;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;

public class AutoTokenUpdater implements GetAccessTokenCallback, GetUserInfoListener {

    /**
     * Hosts the dialogs. It is null-checked in onGetAccessTokenError before any dialog is shown
     * there.
     */
    private final Activity mActivity;
    private final WebRequestManager mWebRequestManager;

    public AutoTokenUpdater(Activity activity) {
        mActivity = activity;
        // Each updater creates its own request manager, so user-info requests are not shared
        // between instances.
        mWebRequestManager = new WebRequestManager();
    }

    /**
     * This api update token and show dialog if need to.
     */
    public void run() {

        // show current access token error dialog if need to
        if (AuthPreferenceUtil.isNecessaryToShowTokenUpdateAuthErrorDialog()) {
            // The token fetch below still runs after this dialog is shown. Service info is marked
            // false because the stored token is already known to have failed.
            TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(mActivity);
            SdpLogManager.INSTANCE.setServiceInfo(false);
        }

        // get access token
        AuthUtil.getAccessToken(this, mActivity);
    }

    /* GetAccessTokenCallback override */
    @Override
    public void onGetAccessTokenSuccess(String responseBody) {
        // Passing this object as the listener sends the outcome back to onGetUserInfoResponse.
        mWebRequestManager.getUserInfo(responseBody, this);
    }

    /* GetAccessTokenCallback override */
    @Override
    public void onGetAccessTokenError(AuthUtil.GetAccessTokenError error) {
        // Service info is cleared before the activity checks, so it is updated even when no dialog
        // can be shown.
        SdpLogManager.INSTANCE.setServiceInfo(false);

        // Skips dialogs when there is no usable host, or when the user is already on the sign-in
        // screen.
        if (mActivity == null || mActivity.isFinishing() || mActivity instanceof SignInActivity) {
            return;
        }
        DebugLogger.d(error.toString());

        // Only AUTH_ERROR leads to a dialog, and only when the preference allows it. Any other
        // error is just logged.
        switch (error) {
            case AUTH_ERROR:
                if (AuthPreferenceUtil.isNecessaryToShowSignInDialog()) {
                    TokenUpdateAuthErrorUtil.showSignInDialog(mActivity);
                }
                break;
            default:
                break;
        }
    }

    /* GetUserInfoListener override */
    @Override
    public void onBeginRequest() {
    }

    /* GetUserInfoListener override */
    @Override
    public void onGetUserInfoResponse(WebRequestManager.ResponseStatus responseStatus, GetUserInfoResult result) {
        // A SUCCEEDED status with a null result, or any status other than TOKEN_EXPIRED, matches
        // neither branch and changes nothing.
        if (responseStatus == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            AuthTokenCache.setUserAccount(result.getEmail());
            AuthTokenCache.setUserId(result.getUserId());
        } else if (responseStatus == WebRequestManager.ResponseStatus.TOKEN_EXPIRED &&
                (!SupportCountryUtil.isUnSupportUserSelectRegion() || !ServalPreferenceUtil.getUnsupportedSigningFlag())) {
            // This branch runs only for an expired token, unless the region is unsupported
            // and the unsupported signing flag is set.
            AuthUtil.handleUseAccessTokenAuthError(mActivity);
            DebugLogger.e("[" + responseStatus.name() + "]Failed to get user info.");
            // handle force sign out except unsupported region state
            ServiceEventIntentUtils.notifyForceSignOut();
        }
    }

    /* GetUserInfoListener override */
    @Override
    public void onEndRequest() {
    }
}
