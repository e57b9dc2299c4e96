package com.draratro.csx.quiver.analytics;

/**
 * Represents queued log.
 */
public interface AnalyticsQueuedLog {

    /**
     * Get current content of single queued log.
     *
     * @return  string content from log
     */
    String getContent();

    /**
     * Replaces current content of single queued log.
     *
     * @param content  content replacing current single queued log
     */
    void replace(String content);

    /**
     * Invalidates this queued log instance.
     */
    void invalidate();
}
