/*
 * Posts each payload with an Authorization header from the tag's HttpAuthenticator, plus a
 * User-Agent when device info is present. The authorization arrives as a Future that is awaited on
 * the dispatch thread. After a 401, the same payload is posted again with a newly requested
 * authorization, and only the second status is checked. Any final status outside 200..299 throws,
 * so TagDispatcher keeps the logs queued.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;
import com.draratro.csx.quiver.core.http.HttpAuthenticator;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Uploads with an Authorization header from the configured HttpAuthenticator. On HTTP 401 a new
 * authorization is requested and the upload is tried once more.
 */
public class UploaderV2 implements LogUploader {

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_USER_AGENT = "User-Agent";

    private final ComponentBuilder mComponents;
    private final AnalyticsConfig mConfig;
    private final UploadClient mClient;
    private final OkHttpClient mHttpClient;
    private final AtomicInteger mPending = new AtomicInteger();

    public UploaderV2(ComponentBuilder components, AnalyticsConfig config, ConnectionPool pool, UploadClient client) {
        mComponents = components;
        mConfig = config;
        mClient = client;
        mHttpClient = client.createClient(config, pool);
    }

    @Override
    public void upload(final List<EncryptedLog> logs) {
        HttpAuthenticator authenticator = mConfig.getDispatchAuthenticator();
        // Checked before mPending is raised, so this failure never leaves the counter incremented.
        if (authenticator == null) {
            throw new AnalyticsExecutionException("No dispatch authenticator for tag, " + mConfig.getTag() + ".");
        }
        mPending.incrementAndGet();
        try {
            // Built once and reused for the retry, so both posts send identical bodies.
            String payload = UploadClient.toPayload(logs);
            int code = post(authenticator.getAuthorization(), payload);
            // Only one retry: a second 401 falls through to the status check below and throws.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                code = post(authenticator.getNewAuthorization(), payload);
            }
            if (code < 200 || code >= 300) {
                throw new AnalyticsExecutionException("Upload rejected with HTTP " + code + ".");
            }
        } finally {
            mPending.decrementAndGet();
        }
    }

    private int post(Future<String> authorization, String payload) {
        Map<String, String> headers = new HashMap<>();
        try {
            // get blocks with no timeout until the authenticator completes its Future. A failure
            // inside the authenticator arrives here as ExecutionException.
            headers.put(HEADER_AUTHORIZATION, authorization.get());
        } catch (ExecutionException e) {
            throw new AnalyticsExecutionException("Failed to get authorization.", e);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, because throwing InterruptedException cleared it;
            // callers further up can then still see the interrupt.
            Thread.currentThread().interrupt();
            throw new AnalyticsExecutionException("Interrupted while getting authorization.", e);
        }
        // Device info is optional. Without it, the request carries OkHttp's default User-Agent.
        if (mComponents.getDeviceInfo() != null) {
            headers.put(HEADER_USER_AGENT, mComponents.getDeviceInfo().getUserAgent(mConfig));
        }
        return mClient.post(mHttpClient, mConfig, headers, payload);
    }

    @Override
    public boolean hasPending() {
        return mPending.get() > 0;
    }
}
