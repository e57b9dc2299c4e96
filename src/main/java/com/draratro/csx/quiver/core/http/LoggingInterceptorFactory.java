package com.draratro.csx.quiver.core.http;

/**
 * Factory class for fetching an HTTP logging interceptor.
 * Use LoggingInterceptorType to choose the interface you want to use for logging
 */
public class LoggingInterceptorFactory {

    /**
     * Returns the LoggingInterceptor specified by LoggingInterceptorType.
     *
     * @param type {@link LoggingInterceptorType}
     * @return The LoggingInterceptor that specified by LoggingInterceptorType.
     */
    public LoggingInterceptor interceptor(LoggingInterceptorType type) {

        // A null type throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (type) {
            case CALL:
                return new CallLoggingInterceptor();
            case NETWORK:
                return new NetworkLoggingInterceptor();
            default:
                // Reached only when LoggingInterceptorType has a constant that none of the cases
                // above handle.
                throw new IllegalArgumentException("Unknown logging interceptor type: " + type);
        }
    }
}
