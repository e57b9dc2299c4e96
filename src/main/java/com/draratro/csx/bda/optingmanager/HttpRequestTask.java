/*
 * Carries out one opting-manager HTTP request on the thread that calls run(). It downloads the
 * remote config, requires it to be present, parsed and active, copies its timeout onto the
 * HttpClient, builds the call from HttpRequestInfo and executes it synchronously. Each return from
 * run() goes through sendHttpRequestCallback or sendFailureCallback, and both also remove the task
 * from HttpRequestTaskReference. cancel() may arrive from another thread: mIsCanceled, mFuture and
 * mCall are shared with run() under this object's monitor, so a cancel reaches whichever stage is
 * in progress.
 */
package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloadResult;
import com.draratro.csx.bda.remoteconfig.RemoteConfigDownloader;
import com.draratro.csx.bda.remoteconfig.RemoteConfigObject;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpRequestTask fetches remote config json file , posts an request to the Json response,
 * and calls the calling API callback method with HTTP request result.
 */
class HttpRequestTask implements OptingManagerTask {
    private static final String TAG = HttpRequestTask.class.getSimpleName();

    /**
     * Remote config timeouts are in seconds; for example a timeout of 30 becomes 30000 ms.
     */
    private static final int SEC_TO_MSEC = 1000;

    private RemoteConfigDownloader mDownloader;
    private HttpClient mClient;
    /**
     * Pending config download, published under the lock so cancel() can interrupt it; it is never
     * reset afterwards.
     */
    private Future<RemoteConfigDownloadResult> mFuture = null;
    /**
     * Set only by cancel(); run() checks it twice, before starting the download and again before
     * building the HTTP call.
     */
    private boolean mIsCanceled = false;
    private HttpRequestTaskReference mHttpRequestTaskReference;
    private HttpRequestInfo mHttpRequestInfo;
    /**
     * Non-null only while a request is built or executing; cleared in the finally block so
     * cancel() never targets a finished call.
     */
    private Call mCall = null;

    /**
     * Constructor for HttpRequestTask.
     *
     * @param downloader Remote config downloader.
     * @param client HTTP client.
     * @param reference HTTP request task reference.
     * @param requestInfo HTTP request information.
     */
    HttpRequestTask(RemoteConfigDownloader downloader,
                    HttpClient client,
                    HttpRequestTaskReference reference,
                    HttpRequestInfo requestInfo) {
        mDownloader = downloader;
        mClient = client;
        mHttpRequestTaskReference = reference;
        mHttpRequestInfo = requestInfo;
    }

    /**
     * Gets remote config file contents using RemoteConfigDownloader, then performs HTTP communication.
     * The mCall handles HTTP request. Call issues the request into HTTP mechanism,
     * then processes the response.
     */
    @Override
    public void run() {
        Future<RemoteConfigDownloadResult> future;
        // The flag check and the download start share one lock, so a concurrent cancel() either
        // sees mFuture and cancels it, or sets the flag before run() gets here.
        synchronized (this) {
            if (mIsCanceled) {
                OptingManagerLogger.getLogger().i(TAG, "Http request has been canceled: Method=" + mHttpRequestInfo.getHttpRequestType().toString());
                sendFailureCallback(SDPAgreementCallbackResult.CANCELED);
                return;
            }
            future = mDownloader.downloadAsync();
            mFuture = future;
        }

        RemoteConfigDownloadResult result;
        try {
            // Blocking outside the lock lets cancel() take the monitor; cancel(true) on the future
            // makes get() throw CancellationException, reported as CANCELED.
            result = future.get();
        } catch (ExecutionException | InterruptedException e) {
            OptingManagerLogger.getLogger().e(TAG, "Failed to get RemoteConfig: Method=" + mHttpRequestInfo.getHttpRequestType().toString() + ", message=" + e.getLocalizedMessage());
            sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
            return;
        } catch (CancellationException e) {
            OptingManagerLogger.getLogger().i(TAG, "Canceled to get RemoteConfig: Method=" + mHttpRequestInfo.getHttpRequestType().toString() + ", message=" + e.getLocalizedMessage());
            sendFailureCallback(SDPAgreementCallbackResult.CANCELED);
            return;
        }

        // A missing config file ends the request as FAILURE without any HTTP traffic.
        if (RemoteConfigObject.RemoteConfigStatus.ABSENT_CONFIG_FILE == result.getConfigObject().getStatus()) {
            OptingManagerLogger.getLogger().e(TAG, "Failed to download remote config file: Method=" + mHttpRequestInfo.getHttpRequestType().toString());
            sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
            return;
        }

        OptingManagerRemoteConfig remoteConfig;
        // The parsed config is cast to OptingManagerRemoteConfig; a null result means the file
        // failed parsing and ends as FAILURE.
        if ((remoteConfig = (OptingManagerRemoteConfig) result.getConfigObject().getParsedConfig()) == null) {
            OptingManagerLogger.getLogger().e(TAG, "Remote config is invalid.");
            sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
            return;
        }

        // An inactive flag is reported as RESTRICTED rather than FAILURE, so callers can tell a
        // deliberate server-side block from an error.
        if (!remoteConfig.isOptingManagerActive()) {
            OptingManagerLogger.getLogger().i(TAG, "Request restricted by remote config file.");
            sendFailureCallback(SDPAgreementCallbackResult.RESTRICTED);
            return;
        }

        // SEC_TO_MSEC is widened to long before multiplying so the product is computed in long
        // arithmetic. The client is rebuilt only on change because setTimeoutMsec creates a new
        // OkHttpClient each time.
        long timeout = ((long) SEC_TO_MSEC * remoteConfig.getTimeout());
        if (timeout != mClient.currentTimeoutMsec()) {
            mClient.setTimeoutMsec(timeout);
        }

        // A cancel that landed after the download finished is caught here, before a call is
        // created.
        synchronized (this) {
            if (mIsCanceled) {
                OptingManagerLogger.getLogger().i(TAG, "Http request has been canceled: Method=" + mHttpRequestInfo.getHttpRequestType().toString());
                sendFailureCallback(SDPAgreementCallbackResult.CANCELED);
                return;
            }
            try {
            // PATCH and any other request type both produce a PATCH request. An empty URL or body
            // makes HttpClient throw IllegalArgumentException, which the catch below turns into
            // FAILURE.
            switch( mHttpRequestInfo.getHttpRequestType() ) {
                case POST:
                    mCall = mClient.makeRequestPostJson(createUrl(remoteConfig), mHttpRequestInfo.getBody(), mHttpRequestInfo.getHeaders());
                    break;
                case GET:
                    mCall = mClient.makeRequestGetJson(createUrl(remoteConfig), mHttpRequestInfo.getHeaders());
                    break;
                case PATCH:
                default:
                    mCall = mClient.makeRequestPatchJson(createUrl(remoteConfig), mHttpRequestInfo.getBody(), mHttpRequestInfo.getHeaders());
                    break;
            }
            } catch (RuntimeException e) {
                OptingManagerLogger.getLogger().e(TAG, "Failed to create HTTP request: Method=" + mHttpRequestInfo.getHttpRequestType().toString() + ", message=" + e.getLocalizedMessage());
                sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
                return;
            }
        }

        Response response = null;
        try {
            // execute() runs outside the lock so cancel() can reach mCall. A canceled call whose
            // interceptor returned its synthetic 204 is reported as CANCELED, while a 200 received
            // despite the cancel is still delivered normally.
            response = mCall.execute();
            if (mCall.isCanceled() && response != null && 200 != response.code()) {
                OptingManagerLogger.getLogger().i(TAG, "HttpClient has cancel when call executing: Method=" + mHttpRequestInfo.getHttpRequestType().toString());
                sendFailureCallback(SDPAgreementCallbackResult.CANCELED);
                response.close();
                return;
            }
        } catch (IOException e) {
            // An IOException on a canceled call counts as CANCELED; any other IOException is
            // logged as a timeout and reported as FAILURE.
            if (mCall.isCanceled()) {
                OptingManagerLogger.getLogger().i(TAG, "IOException occurred. HttpClient has cancel when call executing: Method=" + mHttpRequestInfo.getHttpRequestType().toString() + ", message=" + e.getLocalizedMessage());
                sendFailureCallback(SDPAgreementCallbackResult.CANCELED);
                return;
            }

            OptingManagerLogger.getLogger().e(TAG, "IOException occurred. HttpClient has timed out when call executing: Method=" + mHttpRequestInfo.getHttpRequestType().toString() + ", message=" + e.getLocalizedMessage());
            sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
            return;
        } finally {
            // Runs on every exit from the try, including the early returns, so mCall never
            // outlives its execution.
            synchronized (this) {
                mCall = null;
            }
        }

        if (response == null) {
            OptingManagerLogger.getLogger().i(TAG, "When the response after executing HttpClient Call is null: Method=" + mHttpRequestInfo.getHttpRequestType().toString());
            sendFailureCallback(SDPAgreementCallbackResult.FAILURE);
            return;
        }

        // The callback runs before close() because createAgreementInfo reads the response body.
        sendHttpRequestCallback(mHttpRequestInfo.getHttpRequestType(), response);
        response.close();
    }

    /**
     * Creates url using remote config.
     *
     * @param remoteConfig Remote config json file.
     * @return Created url.
     */
    private String createUrl(OptingManagerRemoteConfig remoteConfig) {
        StringBuilder builder = new StringBuilder();
        final String endPoint = remoteConfig.getEndpoint();
        // The endpoint is given exactly one trailing slash before the path is appended; for
        // example "host/api" becomes "host/api/", while "host/api/" is kept as is.
        if (endPoint.matches(".*/$")) {
            builder.append(endPoint);
        } else {
            builder.append(endPoint);
            builder.append("/");
        }
        return builder.append(OptingManagerWebApiRequestUtil.createRequestPath(remoteConfig.getBaseServiceId(),
                mHttpRequestInfo.getServiceIdSuffix(),
                mHttpRequestInfo.getAgreementId(),
                mHttpRequestInfo.getUniqueId(),
                mHttpRequestInfo.getAuthenticator())).toString();
    }

    /**
     * Sending HTTP request callback data using response converted into SDPAgreementCallbackResult.
     *
     * @param httpRequestType HTTP request type.
     * @param response Response Json data.
     */
    private void sendHttpRequestCallback(HttpRequestType httpRequestType, Response response) {
        OptingManagerLogger.getLogger().d(TAG, "sendHttpRequestCallback: " + mHttpRequestInfo.getCallback().getClass().getSimpleName());

        SDPAgreementInfo info = null;
        SDPAgreementCallbackResult result;
        // The status code is mapped to a callback result by the response utility; anything other
        // than SUCCESS is logged with code and message.
        if (SDPAgreementCallbackResult.SUCCESS != (result = OptingManagerWebApiResponseUtil.httpStatusCode2CallbackResult(response.code(), httpRequestType.toString()))) {
            OptingManagerLogger.getLogger().e(TAG, "Error occurred in HTTP request: Method=" + httpRequestType.toString() + ",code=" + response.code() + ", message=" + response.message());
        }

        // Simple callbacks get only the result. Agreement-info callbacks get parsed info, but only
        // on SUCCESS, and a parse that yields null is downgraded to FAILURE with null info. Any
        // other callback type is not called, but the task is still removed.
        if (mHttpRequestInfo.getCallback() instanceof SDPOptingManagerSimpleCallback) {
            ((SDPOptingManagerSimpleCallback) mHttpRequestInfo.getCallback()).onComplete(result);
        } else if (mHttpRequestInfo.getCallback() instanceof SDPGetAgreementInfoCallback) {
            if (SDPAgreementCallbackResult.SUCCESS == result) {
                info = createAgreementInfo(response);
                if (info == null) {
                    result = SDPAgreementCallbackResult.FAILURE;
                }
            }
            ((SDPGetAgreementInfoCallback) mHttpRequestInfo.getCallback()).onComplete(result, info);
        }

        // Removes this task from the shared reference list once the outcome is delivered.
        mHttpRequestTaskReference.pop(this);
    }

    /**
     * Failure callback method when RemoteConfig can not be retrieved or the settings are incorrect.
     *
     * @param result HTTP status code converted into SDPAgreementCallbackResult.
     */
    private void sendFailureCallback(SDPAgreementCallbackResult result) {
        // Uses the same dispatch as sendHttpRequestCallback, always passing null info to
        // agreement-info callbacks.
        OptingManagerLogger.getLogger().d(TAG, "sendFailureCallback: " + mHttpRequestInfo.getCallback().getClass().getSimpleName());
        if (mHttpRequestInfo.getCallback() instanceof SDPOptingManagerSimpleCallback) {
            ((SDPOptingManagerSimpleCallback) mHttpRequestInfo.getCallback()).onComplete(result);
        } else if (mHttpRequestInfo.getCallback() instanceof SDPGetAgreementInfoCallback) {
            ((SDPGetAgreementInfoCallback) mHttpRequestInfo.getCallback()).onComplete(result, null);
        }

        mHttpRequestTaskReference.pop(this);
    }

    /**
     * Create Agree confirmation data.
     *
     * @param response Response Json data.
     * @return Agree confirmation information to create.
     */
    private SDPAgreementInfo createAgreementInfo(Response response) {
        // The body is consumed with string(); a null body or an IOException returns null, which
        // the caller turns into FAILURE.
        SDPAgreementInfo info = null;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                info = OptingManagerWebApiResponseUtil.createAgreementInfo(body.string());
            } else {
                OptingManagerLogger.getLogger().e(TAG, "response body is empty");
            }
        } catch (IOException e) {
            OptingManagerLogger.getLogger().e(TAG, "response body is broken", e);
        }
        return info;
    }

    /**
     * Cancels the HttpRequestTask task which has been executed.
     */
    @Override
    public void cancel() {
        OptingManagerLogger.getLogger().i(TAG, "HttpRequestTask was requested to cancel");
        synchronized (this) {
            // Everything happens under the monitor so it cannot interleave with run()'s locked
            // blocks. The flag stops later stages, cancel(true) interrupts the download,
            // mCall.cancel() aborts execute(), and mClient.cancel() cancels the interceptor's
            // pending authorization future.
            mIsCanceled = true;
            if (mFuture != null) {
                mFuture.cancel(true);
            }
            if (mCall != null) {
                mCall.cancel();
            }
            mClient.cancel();
        }
    }
}
