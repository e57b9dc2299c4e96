package com.draratro.csx.quiver.analytics;

/**
 * Interface is exposed by Analytics for access to DISPATCHERS designed for a
 * particular tag identifying the logs related to it.
 */
public interface AnalyticsDispatcher extends Taggable {

    /**
     * Sends all logs to pre-configured backend.
     */
    void send();

    /**
     * Sends all logs to pre-configured backend.
     *
     * @param callback  the {@link AnalyticsTaskCallback} to be invoked
     *     asynchronously upon completion of the send task.
     */
    void send(AnalyticsTaskCallback callback);

    /**
     * Queries the current state of the internal DISPATCH thread while
     * indicating whether or not it is ready for requests.
     *
     * @return true if the dispatch thread is idle and will accept tasks
     *     immediately, false otherwise.
     */
    boolean isDone();
}
