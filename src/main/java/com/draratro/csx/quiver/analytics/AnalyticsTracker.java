package com.draratro.csx.quiver.analytics;

/**
 * Interface is exposed by Analytics for access to TRACKERS designed for a
 * particular tag identifying the logs related to it.
 */
public interface AnalyticsTracker extends Taggable {

    /**
     * Allows caller to modify all currently queued logs.
     *
     * @param   modifier - {@link AnalyticsQueuedLogModifier} Instance passed over by caller
     */
    void modifyAllLogs(AnalyticsQueuedLogModifier modifier);

    /**
     * Allows caller to modify all currently queued logs.
     *
     * @param   modifier  - {@link AnalyticsQueuedLogModifier} Instance passed over by caller
     * @param   callback  - {@link AnalyticsTaskCallback} Instance passed over by caller to be notified upon complete
     */
    void modifyAllLogs(AnalyticsQueuedLogModifier modifier, AnalyticsTaskCallback callback);

    /**
     * Allows caller to add SEND_LOG of the form of opaque string, to an internal local cache.
     *
     * @param log
     *            the String to be queued for remote booking
     */
    void log(String log);

    /**
     * Allows caller to add SEND_LOG of the form of opaque string, to an internal local cache.
     *
     * @param log
     *            the String to be queued for remote booking
     * @param callback
     *            the {@link AnalyticsTaskCallback} to be invoked asynchronously
     *            upon completion of the log task.
     */
    void log(String log, AnalyticsTaskCallback callback);

    /**
     * Removes all logs queued during calls to {@link AnalyticsTracker#log(String)}.
     */
    void removeAllLogs();

    /**
     * Removes all logs queued during calls to {@link AnalyticsTracker#log(String)}.
     * @param callback
     *        to indicate back complete status after logs are removed.
     */
    void removeAllLogs(AnalyticsTaskCallback callback);

    /**
     * Queries the current state of the internal TRACK thread while indicating
     * whether or not it is ready for requests.
     *
     * @return true if the TRACK thread is idle and will accept tasks
     *     immediately, false otherwise.
     */
    boolean isDone();
}
