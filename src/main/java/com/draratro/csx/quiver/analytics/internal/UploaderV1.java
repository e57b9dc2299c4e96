/*
 * Posts each payload once with the API-key header through UploadClient and throws on any status
 * outside 200..299, so TagDispatcher keeps those logs queued. mPending counts uploads in progress.
 * The finally block decrements it on success and failure alike, so hasPending goes back to false
 * after each upload.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * Uploads with the API key of the configuration in the X-CSX-APIKEY header.
 */
public class UploaderV1 implements LogUploader {

    static final String HEADER_API_KEY = "X-CSX-APIKEY";

    private final AnalyticsConfig mConfig;
    private final UploadClient mClient;
    private final OkHttpClient mHttpClient;
    private final AtomicInteger mPending = new AtomicInteger();

    public UploaderV1(AnalyticsConfig config, ConnectionPool pool, UploadClient client) {
        mConfig = config;
        mClient = client;
        // Built once per uploader, so every payload this uploader posts goes through the same
        // client and its connection pool.
        mHttpClient = client.createClient(config, pool);
    }

    @Override
    public void upload(final List<EncryptedLog> logs) {
        mPending.incrementAndGet();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put(HEADER_API_KEY, mConfig.getApiKey());
            int code = mClient.post(mHttpClient, mConfig, headers, UploadClient.toPayload(logs));
            // For example, 204 passes, while 199, 301, 404 and 500 all throw.
            if (code < 200 || code >= 300) {
                throw new AnalyticsExecutionException("Upload rejected with HTTP " + code + ".");
            }
        } finally {
            mPending.decrementAndGet();
        }
    }

    @Override
    public boolean hasPending() {
        return mPending.get() > 0;
    }
}
