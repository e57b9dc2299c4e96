/*
 * Wraps each value of the core HTTP library's cache-update-check policy in an action-log enum,
 * exposing the wrapped value and a text name for it.
 */
package com.draratro.csx.bda.actionlog.http;

public enum HttpCacheUpdateCheckPolicy {
    /**
     * Return cache if an exception occurred.
     */
    RETURN_CACHE_ON_ERROR(com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy.RETURN_CACHE_ON_ERROR),

    /**
     * Abort request if an exception occurred.
     */
    ABORT_ON_ERROR(com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy.ABORT_ON_ERROR);


    private final com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy mPolicy;

    private HttpCacheUpdateCheckPolicy(com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy policy) {
        mPolicy = policy;
    }

    public com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy getPolicy() {
        return mPolicy;
    }

    /**
     * Only RETURN_CACHE_ON_ERROR yields "ReturnCacheOnError"; every other wrapped policy falls
     * into the else branch and yields "AbortOnError".
     */
    public String getString() {

        if (mPolicy == com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy.RETURN_CACHE_ON_ERROR) {
            return "ReturnCacheOnError";

        } else {
            return "AbortOnError";
        }
    }
}
