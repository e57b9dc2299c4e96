/*
 * Runs the sign-in completion sequence: an authorization code is exchanged for a token, the token
 * is used to fetch the user's profile, and the token and profile are stored and success reported
 * only when both requests succeed. A separate path checks whether the service is up and reports to
 * a second callback. This object acts as its own listener, so the two web requests of the first
 * path are chained, and mAuthTokenResult carries the token from the first response into the
 * second. Each response maps status the same way: a server error means maintenance, while
 * connection and other failures become string-resource errors.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetAuthTokenListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetServiceAvailabilityListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetServiceAvailabilityResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager;

public class AccessTokenGetter implements GetAuthTokenListener, GetUserInfoListener, GetServiceAvailabilityListener {

    /**
     * Receives the outcome of postGetAuthToken once the chain ends, either after the user-info
     * step or after a failed token step; error receives a string resource id for the message.
     */
    public interface AuthTokenAndUserInfoCallback {
        void successAuthTokenAndUserInfo();

        void error(int resId);

        void errorMaintenanceRetry();

        void unSupportedCountryError();
    }

    /**
     * Receives the outcome of getServiceAvailability; maintenance is reported both when the server
     * says the service is unavailable and on a server error, with no retry variant.
     */
    public interface ServiceAvailabilityCallback {
        void successService();

        void errorMaintenance();

        void error(int resId);
    }

    /**
     * Token response held between the two chained requests; it is saved only after the user-info
     * request succeeds, so a failed profile fetch stores no new token through this class.
     */
    private GetAuthTokenResult mAuthTokenResult;
    private AuthTokenAndUserInfoCallback mAuthTokenAndUserInfoCallback;
    private ServiceAvailabilityCallback mServiceResultCallback;
    private WebRequestManager mWebRequestManager = new WebRequestManager();

    public AccessTokenGetter(AuthTokenAndUserInfoCallback authTokenAndUserInfoCallback, ServiceAvailabilityCallback serviceAvailabilityCallback) {
        mAuthTokenAndUserInfoCallback = authTokenAndUserInfoCallback;
        mServiceResultCallback = serviceAvailabilityCallback;
    }

    public void postGetAuthToken(String code) {
        // Starts the chain; the answer comes back to onGetAuthTokenResponse.
        mWebRequestManager.postGetAuthToken(code, null, this);
    }

    public void getServiceAvailability() {
        mWebRequestManager.getServiceAvailability(this);
    }


    //___________________________________________________________________________________________________
    //
    //  LISTENER
    //___________________________________________________________________________________________________
    @Override
    public void onGetAuthTokenResponse(GetAuthTokenContext context, WebRequestManager.ResponseStatus status,
                                       GetAuthTokenResult result) {
        // A SUCCEEDED status with a null result falls through to the generic error branch, not the
        // success branch.
        if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            mAuthTokenResult = result;
            // The fresh access token authorizes the profile request, whose answer comes back to
            // onGetUserInfoResponse.
            mWebRequestManager.getUserInfo(result.getAccessToken(), this);
        } else if (status == WebRequestManager.ResponseStatus.SERVER_ERROR) {
            mAuthTokenAndUserInfoCallback.errorMaintenanceRetry();
        } else if (status == WebRequestManager.ResponseStatus.CONNECTION_ERROR) {
            mAuthTokenAndUserInfoCallback.error(R.string.str_err_common_connect_err);
        } else {
            mAuthTokenAndUserInfoCallback.error(R.string.str_err_common_other);
        }
    }

    @Override
    public void onGetUserInfoResponse(WebRequestManager.ResponseStatus status, GetUserInfoResult result) {
        DebugLogger.d(status.name());
        if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            // Persists the token kept from the first response, then caches the user id, email and
            // country before flushing the cache after all three are set.
            AuthUtil.saveToken(mAuthTokenResult);
            AuthTokenCache.setUserId(result.getUserId());
            AuthTokenCache.setUserAccount(result.getEmail());
            AuthTokenCache.setUserRegionCode(result.getCountry());
            AuthTokenCache.flush();
            // Clearing both token-update error flags stops RequestAccessTokenComposable from
            // routing its next request to the error or sign-in dialogs.
            AuthPreferenceUtil.setTokenUpdateAuthError(false);
            // SdpLogManager's service info is set to true and its opting manager is initialized
            // with the application instance, all before the caller hears of success.
            SdpLogManager.INSTANCE.setServiceInfo(true);
            SdpLogManager.INSTANCE.initializeOptingManager(ServalApplication.getInstance());
            AuthPreferenceUtil.setNecessityToShowTokenUpdateAuthErrorDialog(false);
            mAuthTokenAndUserInfoCallback.successAuthTokenAndUserInfo();
        } else if (status == WebRequestManager.ResponseStatus.SERVER_ERROR) {
            mAuthTokenAndUserInfoCallback.errorMaintenanceRetry();
        } else if (status == WebRequestManager.ResponseStatus.CONNECTION_ERROR) {
            mAuthTokenAndUserInfoCallback.error(R.string.str_err_common_connect_err);
        } else {
            mAuthTokenAndUserInfoCallback.error(R.string.str_err_common_other);
        }
    }

    @Override
    public void onGetServiceAvailabilityResponse(WebRequestManager.ResponseStatus status, GetServiceAvailabilityResult result) {
        if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
            // A reachable server can still answer that the service is unavailable, which is
            // reported as maintenance.
            if (result.isAvailable()) {
                mServiceResultCallback.successService();
            } else {
                mServiceResultCallback.errorMaintenance();
            }
        } else if (status == WebRequestManager.ResponseStatus.SERVER_ERROR) {
            mServiceResultCallback.errorMaintenance();
        } else if (status == WebRequestManager.ResponseStatus.CONNECTION_ERROR) {
            mServiceResultCallback.error(R.string.str_err_common_connect_err);
        } else {
            mServiceResultCallback.error(R.string.str_err_common_other);
        }
    }

    @Override
    public void onBeginRequest() {

    }

    @Override
    public void onEndRequest() {

    }
}
