/*
 * An unchecked analytics error for a bad argument; it is not a java.lang.IllegalArgumentException,
 * so catching that type misses it.
 */
package com.draratro.csx.quiver.analytics.exception;

public class AnalyticsIllegalArgumentException extends AnalyticsException {

    public AnalyticsIllegalArgumentException(String message) {
        super(message);
    }

    public AnalyticsIllegalArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
