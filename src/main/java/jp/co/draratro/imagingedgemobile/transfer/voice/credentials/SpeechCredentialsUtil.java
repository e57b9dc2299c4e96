/*
 * Obtains a Speech API key and reports it through a GetCredentialsCallback. getApiKey first shows
 * any pending token-update dialog and fails at once if the token update auth error flag is set.
 * Otherwise it returns the key and TTL cached in AuthPreferenceUtil when they are usable. If they
 * are not, it gets an access token, runs a GetSpeechCredentialsTask on a one-thread executor,
 * stores the returned key and TTL in preferences and reports them. After shutdown runs, the
 * instance is unusable and getApiKey throws IllegalStateException.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice.credentials;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback;
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;

public class SpeechCredentialsUtil {

    private static final int DEFAULT_REQUEST_THREADS = 1;

    /**
     * Set by each getApiKey call and read later by the asynchronous access token and request
     * listeners.
     */
    private GetCredentialsCallback mCallback = null;
    private ThreadPoolExecutor mRequestExecutor;
    /**
     * Cleared by shutdown and never set back to true.
     */
    private boolean mIsAvailable = true;


    /**
     * Shutdown request executor
     */
    private void shutdown() {
        DebugLogger.v();
        mIsAvailable = false;
        // Asks the executor to stop and waits up to 1000 ms, then interrupts running work and
        // waits up to another 1000 ms. An interrupt during a wait also forces shutdownNow. The
        // field is then nulled, so a later shutdown call skips this block.
        if (mRequestExecutor != null) {
            mRequestExecutor.shutdown();

            try {
                if (!mRequestExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                    mRequestExecutor.shutdownNow();

                    if (!mRequestExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS)) {
                        DebugLogger.e("mExecutor did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                DebugLogger.e(ie.getMessage());
                mRequestExecutor.shutdownNow();
            }
            mRequestExecutor = null;
        }
    }

    /**
     * Gets api key , All result will by return by callback method
     */
    public void getApiKey(GetCredentialsCallback callback, final Activity activity) {
        DebugLogger.d();

        if (!mIsAvailable) throw new IllegalStateException();

        mCallback = callback;

        // A new executor is created on every call, even on paths that finish without submitting a
        // task.
        mRequestExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_REQUEST_THREADS);

        showAuthErrorDialog(activity);


        // When the stored flag reports a token update auth error, the sign-in dialog is shown for
        // a live activity and the callback fails with ACCESS_TOKEN_ERROR without any network
        // request.
        if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
            if (activity != null && !activity.isFinishing()) {
                TokenUpdateAuthErrorUtil.showSignInDialog(activity);
            }
            DebugLogger.d("Get access token failed.  TokenUpdateAuthError");
            mCallback.failedGetApiKey(Error.ACCESS_TOKEN_ERROR);
        } else {
            String key = AuthPreferenceUtil.getCloudSpeechCredentialApiKey();
            long ttl = AuthPreferenceUtil.getCloudSpeechCredentialTTL();
            // The cached key is reused only when it is non-empty and the stored TTL is not less
            // than the current time in milliseconds; otherwise a fresh key is requested.
            if (key.isEmpty() || ttl < System.currentTimeMillis()) {
                AuthUtil.getAccessToken(new GetAccessTokenCallback() {
                    @Override
                    public void onGetAccessTokenSuccess(String accessToken) {
                        executeTask(accessToken, activity);
                    }

                    @Override
                    public void onGetAccessTokenError(AuthUtil.GetAccessTokenError errorCode) {
                        DebugLogger.d("Get access token failed.  Error:" + errorCode);
                        mCallback.failedGetApiKey(Error.valueOf(errorCode));
                    }
                }, activity);
            } else {
                mCallback.completedGetApiKey(key, ttl);
                shutdown();
            }
        }

    }

    /**
     * Shows the Access Token update auth error dialog if necessary
     *
     * @param activity current activity. If null is specified, this will not be any processing.
     */
    private void showAuthErrorDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {

            if (AuthPreferenceUtil.isNecessaryToShowTokenUpdateAuthErrorDialog()) {
                TokenUpdateAuthErrorUtil.showTokenUpdateAuthErrorDialog(activity);
            }
        }
    }

    /**
     * Executes task to get the api key
     */
    private void executeTask(String accessToken, final Activity activity) {
        DebugLogger.d();
        GetSpeechCredentialsTask task = new GetSpeechCredentialsTask(accessToken, null, new GetSpeechCredentialsListener() {
            @Override
            public void getSpeechCredentials(GetSpeechCredentialsContext context, WebRequestManager.ResponseStatus status, GetSpeechCredentialsResult result) {
                // On success the key and TTL are written to preferences before the callback, so
                // the next getApiKey call can find them.
                if (status == WebRequestManager.ResponseStatus.SUCCEEDED) {
                    AuthPreferenceUtil.setCloudSpeechCredentialApiKey(result.mKey);
                    AuthPreferenceUtil.setCloudSpeechCredentialTTL(result.mTtl);
                    mCallback.completedGetApiKey(result.mKey, result.mTtl);
                } else {
                    // An expired token is passed to the auth error handler with the activity
                    // before the failure is reported as WEB_REQUEST_ERROR.
                    if (status == WebRequestManager.ResponseStatus.TOKEN_EXPIRED) {
                        AuthUtil.handleUseAccessTokenAuthError(activity);
                    }
                    mCallback.failedGetApiKey(Error.valueOf(status));
                }
            }

            @Override
            public void onBeginRequest() {
            }

            @Override
            public void onEndRequest() {
                // Stops the executor and marks this instance unusable once the request has ended.
                shutdown();
            }
        });
        mRequestExecutor.submit(task);
    }

    /**
     * An error code to be notified when the acquisition of the API Key fails
     */
    public enum Error {
        ACCESS_TOKEN_ERROR, //Failed to get access token
        WEB_REQUEST_ERROR;  //Failed to get api key

        public String mDetail = "";

        /**
         * Each valueOf stores the name of the source code in mDetail; for example, ResponseStatus
         * TOKEN_EXPIRED gives WEB_REQUEST_ERROR with mDetail "TOKEN_EXPIRED". Enum constants are
         * single shared instances, so each call overwrites the mDetail seen by every holder of
         * that constant.
         */
        public static Error valueOf(AuthUtil.GetAccessTokenError errorCode) {
            Error error = ACCESS_TOKEN_ERROR;
            error.mDetail = errorCode.name();
            return error;
        }

        public static Error valueOf(WebRequestManager.ResponseStatus status) {
            Error error = WEB_REQUEST_ERROR;
            error.mDetail = status.name();
            return error;
        }
    }
}
