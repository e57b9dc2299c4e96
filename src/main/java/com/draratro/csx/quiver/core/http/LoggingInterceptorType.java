package com.draratro.csx.quiver.core.http;

/**
 * Level at which a {@link LoggingInterceptor} is added to an OkHttp client.
 */
public enum LoggingInterceptorType {
    /**
     * Application-level interceptor.
     */
    CALL,
    /**
     * Network-level interceptor.
     */
    NETWORK
}
