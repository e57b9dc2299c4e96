package com.draratro.csx.quiver.core.http;

/**
 * What a download does when checking the server for an update of a cached file fails.
 */
public enum HttpCacheUpdateCheckPolicy {
    /**
     * Return cache if an exception occurred.
     */
    RETURN_CACHE_ON_ERROR,

    /**
     * Abort request if an exception occurred.
     */
    ABORT_ON_ERROR
}
