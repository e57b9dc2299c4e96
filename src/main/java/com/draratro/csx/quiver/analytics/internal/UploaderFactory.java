/*
 * Picks a LogUploader implementation from the configured dispatcher version, wrapping the shared
 * connection pool and a fresh UploadClient.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;

import okhttp3.ConnectionPool;

public class UploaderFactory {

    private static final String logTag = "n";

    public UploaderFactory() {
    }

    public LogUploader createUploader(ComponentBuilder componentBuilder, AnalyticsConfig config,
                                      ConnectionPool pool) {
        // Each call builds a new uploader and a new UploadClient; only the pool is shared between
        // them.
        switch (config.getDispatcherVersion()) {
            case V1:
                return new UploaderV1(config, pool, new UploadClient());
            case V2:
                // Only the V2 uploader receives componentBuilder.
                return new UploaderV2(componentBuilder, config, pool, new UploadClient());
            // Any other version is logged, then rejected with AnalyticsExecutionException instead
            // of returning null.
            default:
                AnalyticsLogger.getInstance().w(logTag, "Invalid log uploader version: [%s]. " +
                        "Library was not built properly.", config.getDispatcherVersion());
                throw new AnalyticsExecutionException("No log uploader found for version: " + config.getDispatcherVersion());
        }
    }
}
