/*
 * An analytics error for a call made in the wrong state; it is unrelated to
 * java.lang.IllegalStateException in the type hierarchy.
 */
package com.draratro.csx.quiver.analytics.exception;

public class AnalyticsIllegalStateException extends AnalyticsException {

    public AnalyticsIllegalStateException(String message) {
        super(message);
    }

    public AnalyticsIllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
