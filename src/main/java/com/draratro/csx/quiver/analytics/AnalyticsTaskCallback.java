package com.draratro.csx.quiver.analytics;

import com.draratro.csx.quiver.analytics.exception.AnalyticsException;

/**
 * Responsible for handling async callback for tasks triggered based on request parameters
 */
public interface AnalyticsTaskCallback {

    /**
     * Invoked upon callback from {@link AnalyticsDispatcher#send(AnalyticsTaskCallback)} or
     * {@link AnalyticsTracker#log(String, AnalyticsTaskCallback)} is made.
     *
     * @param ex  Exception generated while process of log<br>
     * null when no exception are encountered and log/dispatcher invocations are successful.
     */
    void onComplete(AnalyticsException ex);
}
