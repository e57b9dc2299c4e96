/*
 * An unchecked base type, so callers can catch every analytics error in one clause without
 * declaring any of them.
 */
package com.draratro.csx.quiver.analytics.exception;

/**
 * Base of the analytics library's (unchecked) exceptions.
 */
public abstract class AnalyticsException extends RuntimeException {

    public AnalyticsException(String message) {
        super(message);
    }

    public AnalyticsException(String message, Throwable cause) {
        super(message, cause);
    }
}
