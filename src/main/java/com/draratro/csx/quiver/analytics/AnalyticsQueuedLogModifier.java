package com.draratro.csx.quiver.analytics;

import java.util.List;

/**
 * Interface that allows caller to modify all currently queued logs.
 */
public interface AnalyticsQueuedLogModifier {

    /**
     * Method invoked upon request to modify all currently queued logs.
     *
     * @param queuedLog   all currently queued logs
     */
    void modifyQueuedLogs(List<AnalyticsQueuedLog> queuedLog);
}
