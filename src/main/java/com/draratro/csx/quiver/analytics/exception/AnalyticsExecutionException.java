/*
 * An unchecked analytics error subtype for execution failures, which can wrap the underlying
 * cause.
 */
package com.draratro.csx.quiver.analytics.exception;

public class AnalyticsExecutionException extends AnalyticsException {

    public AnalyticsExecutionException(String message) {
        super(message);
    }

    public AnalyticsExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
