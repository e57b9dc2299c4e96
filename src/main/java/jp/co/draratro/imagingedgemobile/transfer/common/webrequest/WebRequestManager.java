/*
 * Runs web API calls on a fixed pool of three threads. Each public call checks that the pool still
 * exists, wraps its arguments in a context and request object, and submits that request; results
 * reach the caller through the listener. Only postUploadFile also returns a future. shutdown stops
 * the pool and clears the field, after which every call throws IllegalStateException, so a new
 * instance is needed to send more requests. ResponseStatus names the outcomes that
 * WebRequestException carries.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest;

import android.text.format.DateUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.PKCECode;
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestFuture;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetGenreListContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyNotAuthContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetPrivacyPolicyUpdateContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.UploadFileContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetAuthTokenListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetGenreListListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetServiceAvailabilityListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.SignOutListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.UploadFileListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetAuthTokenRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetGenreListRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetPrivacyPolicyNotAuthRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetPrivacyPolicyRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetPrivacyPolicyUpdateRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetServiceAvailabilityRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.GetUserInfoRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.SignOutRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.request.UploadFileRequest;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.UploadFileResult;

public class WebRequestManager {

    /**
     * Outcome categories stored in WebRequestException.
     */
    public enum ResponseStatus {
        UNKNOWN,
        SUCCEEDED,
        CONNECTION_ERROR,
        CLIENT_ERROR,
        LIMIT_REACHED,
        NOT_FOUND,
        SERVER_ERROR,
        TOKEN_EXPIRED,
        CANCELED,
    }

    /**
     * At most three requests run at once; further submissions wait in the fixed pool's queue.
     */
    private static final int DEFAULT_REQUEST_THREADS = 3;

    /**
     * Null after shutdown; validateExecutor then makes every request method throw.
     */
    private ThreadPoolExecutor mRequestExecutor;

    public WebRequestManager() throws IllegalStateException {
        // The cast exposes getActiveCount, which isActive needs.
        mRequestExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(DEFAULT_REQUEST_THREADS);
        if (mRequestExecutor == null) {
            throw new IllegalStateException("mRequestExecutor == null");
        }
    }

    /**
     * Throws IllegalStateException for a null executor, which is the state left after shutdown.
     */
    private static void validateExecutor(ThreadPoolExecutor executor) throws IllegalStateException {
        if (executor == null) {
            throw new IllegalStateException("executor == null");
        }
    }

    public boolean isActive() {
        // Counts only threads running a task, so this can be false while submitted requests are
        // still waiting in the queue.
        return (mRequestExecutor != null && mRequestExecutor.getActiveCount() > 0);
    }

    public void shutdown() {
        DebugLogger.v();
        if (mRequestExecutor != null) {
            // Stops new submissions; requests already queued may still run during the wait below.
            mRequestExecutor.shutdown();
            try {
                // DateUtils.SECOND_IN_MILLIS is 1000, so the graceful wait and the forced wait
                // below take up to about two seconds together.
                if (!mRequestExecutor.awaitTermination(DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS)) {
                    // Interrupts running requests and drops those that have not started.
                    mRequestExecutor.shutdownNow();
                    if (!mRequestExecutor.awaitTermination(DateUtils.SECOND_IN_MILLIS, TimeUnit.MILLISECONDS)) {
                        DebugLogger.e("mExecutor did not terminate");
                    }
                }
            } catch (InterruptedException ie) {
                DebugLogger.e(ie.getMessage());
                mRequestExecutor.shutdownNow();
            }
            // Cleared even if termination was not confirmed; the pool is not recreated here.
            mRequestExecutor = null;
        }
    }

    public void postGetGenreList(String accountId, String oauthToken, Object callbackParameter, GetGenreListListener listener) {
        validateExecutor(mRequestExecutor);
        GetGenreListRequest request = new GetGenreListRequest(
                accountId,
                new GetGenreListContext(oauthToken, callbackParameter),
                listener);
        try {
            // The returned Future is discarded, so the outcome arrives only through the listener;
            // a rejected submission is logged rather than thrown.
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    /**
     * Unlike the other methods, a rejected submission is not caught here and propagates to the
     * caller.
     */
    public WebRequestFuture<UploadFileResult> postUploadFile(UploadFileContext context, String containerName,
                                                              String objectName, UploadFileListener listener) {
        validateExecutor(mRequestExecutor);
        UploadFileRequest request = new UploadFileRequest(containerName, ApplicationConst.USER_AGENT, context, listener);
        // Wraps the pool's Future so the caller can wait for or cancel the upload.
        return new WebRequestFuture<>(mRequestExecutor.submit(request));
    }

    public void postGetAuthToken(String oauthCode, Object callbackParameter, GetAuthTokenListener listener) {
        validateExecutor(mRequestExecutor);
        // The boolean argument is true here, with the authorization code, and false in
        // postUpdateAuthToken, with a refresh token; both requests carry the PKCE verifier held at
        // call time.
        GetAuthTokenRequest request = new GetAuthTokenRequest(
                new GetAuthTokenContext(true,
                        oauthCode,
                        PKCECode.getInstance().getCodeVerifier(),
                        callbackParameter), listener);

        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void postUpdateAuthToken(String refreshToken, Object callbackParameter, GetAuthTokenListener listener) {
        validateExecutor(mRequestExecutor);
        // Refresh path of the same request type: false marks refreshToken as the value being sent.
        GetAuthTokenRequest request = new GetAuthTokenRequest(
                new GetAuthTokenContext(false,
                        refreshToken,
                        PKCECode.getInstance().getCodeVerifier(),
                        callbackParameter), listener);

        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    /**
     * Overload without an access token; a separate request type is used from the one in the
     * token-taking overload below.
     */
    public void getPrivacyPolicyAgreedState(boolean checkUpdate, GetPrivacyPolicyListener listener,
                                            Object callbackParameter) {
        DebugLogger.d("Request without auth. isSettingMode: " + checkUpdate);
        validateExecutor(mRequestExecutor);
        GetPrivacyPolicyNotAuthRequest request = new GetPrivacyPolicyNotAuthRequest(
                new GetPrivacyPolicyNotAuthContext(checkUpdate, callbackParameter), listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void getPrivacyPolicyAgreedState(String accessToken, boolean checkUpdate, GetPrivacyPolicyListener listener,
                                            Object callbackParameter) {
        DebugLogger.d("Request with auth. isSettingMode: " + checkUpdate);
        validateExecutor(mRequestExecutor);
        // Sends the access token with the request; checkUpdate goes into the context and is logged
        // as the setting mode.
        GetPrivacyPolicyRequest request = new GetPrivacyPolicyRequest(accessToken,
                new GetPrivacyPolicyContext(checkUpdate, callbackParameter), listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void getUpdatedPrivacyPolicy(String accessToken, String language, GetPrivacyPolicyUpdateListener listener,
                                        Object callbackParameter) {
        DebugLogger.d("Request server pp agreed data update.");
        validateExecutor(mRequestExecutor);
        // The language is carried in the context for the update request.
        GetPrivacyPolicyUpdateRequest request = new GetPrivacyPolicyUpdateRequest(accessToken,
                new GetPrivacyPolicyUpdateContext(language, callbackParameter), listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void getServiceAvailability(GetServiceAvailabilityListener listener) {
        validateExecutor(mRequestExecutor);
        // Takes no token or callback parameter; only the listener gets the result.
        GetServiceAvailabilityRequest request = new GetServiceAvailabilityRequest(listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void getUserInfo(String accessToken, GetUserInfoListener listener) {
        validateExecutor(mRequestExecutor);
        // The access token goes into the request, and the result reaches the listener.
        GetUserInfoRequest request = new GetUserInfoRequest(accessToken, listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

    public void signOut(String accessToken, SignOutListener listener) {
        validateExecutor(mRequestExecutor);
        // Like the other calls, a rejected submission only logs, and the listener is then never
        // invoked.
        SignOutRequest request = new SignOutRequest(accessToken, listener);
        try {
            mRequestExecutor.submit(request);
        } catch (Exception e) {
            DebugLogger.e(e.getMessage());
        }
    }

}
