package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.AbstractHttpAuthenticator;
import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * This class implements OkHttp functionality.
 * This class works only on the calling thread used, so it takes care that it won't be used by another thread,
 * while one thread has access to it.
 */
class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mClient = null;
    private HttpAuthenticatorInterceptor mInterceptor = null;
    /**
     * The pool keeps at most one idle connection, for up to 5 minutes.
     */
    private final int MAX_IDLE_CONNECTIONS = 1;
    private final long KEEP_ALIVE_DURATION = 5;

    /**
     * Constructor for create HttpClient.
     *
     * @param authenticator Certification method of HTTP communication.
     */
    public HttpClient(BdaAuthenticator authenticator) {
        // Only AbstractHttpAuthenticator gets the interceptor. Other authenticators leave
        // mInterceptor null, so cancel() then does nothing.
        if (authenticator instanceof AbstractHttpAuthenticator) {
            OptingManagerLogger.getLogger().i(TAG, "Use AbstractHttpAuthenticator");
            mInterceptor = new HttpAuthenticatorInterceptor((AbstractHttpAuthenticator) authenticator);
            mClient = new OkHttpClient.Builder()
                    .addInterceptor(mInterceptor)
                    .connectionPool(new ConnectionPool(
                            MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION, TimeUnit.MINUTES))
                    .build();

        } else {
            OptingManagerLogger.getLogger().i(TAG, "Use CSXApiKeyAuthenticator");
            mClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(
                            MAX_IDLE_CONNECTIONS, KEEP_ALIVE_DURATION, TimeUnit.MINUTES))
                    .build();
        }
        // In OkHttp this limit applies to calls queued asynchronously. Calls run with execute()
        // are not counted.
        mClient.dispatcher().setMaxRequests(1);
    }

    /**
     * Method for HTTP POST.
     * Make a Call generated with the given arguments.
     *
     * @param url Base URL.
     * @param requestJson Request Json data.
     * @param headers Request header.
     * @return HTTP request Call.
     */
    public synchronized Call makeRequestPostJson(String url, String requestJson, Map<String, String> headers) {
        // Throws IllegalArgumentException for a null or empty url or body before any request is
        // built.
        checkParam(url, requestJson);
        RequestBody body = RequestBody.create(JSON, requestJson);
        Request.Builder jsonBuilder = new Request.Builder()
                .url(url)
                .post(body);

        return makeRequest(headers, jsonBuilder);
    }

    private void checkParam(String url, String requestJson) {
        if (StringUtils.isEmpty(url)) {
            OptingManagerLogger.getLogger().e(TAG, "url is null or empty");
            throw new IllegalArgumentException("url is null or empty");
        }
        if (StringUtils.isEmpty(requestJson)) {
            OptingManagerLogger.getLogger().e(TAG, "body is null or empty");
            throw new IllegalArgumentException("body is null or empty");
        }
    }

    private Call makeRequest(Map<String, String> headers, Request.Builder jsonBuilder) {
        // Null headers mean none. addHeader appends, so a name already set on the builder is added
        // again, not replaced.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                jsonBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request requestImpl = jsonBuilder.build();
        // Uses the current mClient. Calls made after setTimeoutMsec get the new timeouts, and
        // calls made before keep the old ones.
        return mClient.newCall(requestImpl);
    }

    /**
     * Method for HTTP GET.
     * Make a Call generated with the given arguments.
     *
     * @param url Base URL.
     * @param headers Request header.
     * @return HTTP request Call.
     */
    public synchronized Call makeRequestGetJson(String url, Map<String, String> headers) {
        checkParam(url);
        Request.Builder jsonBuilder = new Request.Builder()
                .url(url)
                .get();

        return makeRequest(headers, jsonBuilder);
    }

    private void checkParam(String url) {
        if (StringUtils.isEmpty(url)) {
            OptingManagerLogger.getLogger().e(TAG, "url is null or empty");
            throw new IllegalArgumentException("url is null or empty");
        }
    }

    /**
     * Method for HTTP PATCH.
     * Make a Call generated with the given arguments.
     *
     * @param url Base URL.
     * @param bodyJson Request body Json data.
     * @param headers Request header.
     * @return HTTP request Call.
     */
    public synchronized Call makeRequestPatchJson(String url, String bodyJson, Map<String, String> headers) {
        checkParam(url, bodyJson);
        RequestBody body = RequestBody.create(JSON, bodyJson);
        Request.Builder jsonBuilder = new Request.Builder()
                .url(url)
                .patch(body);

        return makeRequest(headers, jsonBuilder);
    }

    /**
     * Cancel Http Request.
     */
    public void cancel() {
        OptingManagerLogger.getLogger().i(TAG, "HttpClient was requested to cancel");
        if (mInterceptor != null) {
            mInterceptor.cancel();
        }
    }

    /**
     * Clean all idle connections in the pool..
     */
    void connectionEvict() {
        // OkHttp closes only idle connections here. Connections in use are left open.
        mClient.connectionPool().evictAll();
    }

    /**
     * Get current timeout milliseconds for http request
     *
     * @return timeout milliseconds
     */
    public synchronized long currentTimeoutMsec() {
        // Only the connect timeout is read. This stands for all three because setTimeoutMsec
        // always sets them to the same value.
        return mClient.connectTimeoutMillis();
    }

    /**
     * Set timeout milliseconds for http request, this method change whole timeout.
     * it include (connection, read and write)
     *
     * @param msec timeout milliseconds
     */
    public synchronized void setTimeoutMsec(long msec) {
        // newBuilder keeps the interceptor, connection pool and dispatcher of the old client. The
        // request limit and authorization retry therefore carry over.
        mClient = mClient.newBuilder()
                .connectTimeout(msec, TimeUnit.MILLISECONDS)
                .readTimeout(msec, TimeUnit.MILLISECONDS)
                .writeTimeout(msec, TimeUnit.MILLISECONDS)
                .build();
    }
}
