package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsQueuedLog;

/**
 * Class implementing {@link AnalyticsQueuedLog} interface. Stores log data and tracks the
 * modifications made to it by the consumer.
 */
public class QueuedLogEntry implements AnalyticsQueuedLog {

    /** Log identifier. */
    private String logId;

    /** Log content. */
    private String content;

    /** Byte length of the content. */
    private int byteLength;

    /** Flag indicating if the log was invalidated. */
    private boolean invalidated;

    /** Flag indicating if the original contents are to be replaced. */
    private boolean replaced;

    /** Flag indicating if the size of the content increased due to a replacement. */
    private boolean sizeIncreased;

    /**
     * Content must be non-null, because its byte length is computed here.
     */
    public QueuedLogEntry(String logId, String content) {
        this.logId = logId;
        this.content = content;
        // The length is counted in bytes in Charsets.CHARSET, not in characters.
        byteLength = content.getBytes(Charsets.CHARSET).length;
        invalidated = false;
        replaced = false;
        sizeIncreased = false;
    }

    /**
     * @return Log Id.
     */
    public String getLogId() {
        return this.logId;
    }

    /**
     * @return Byte length of the content.
     */
    public int getByteLength() {
        return this.byteLength;
    }

    /**
     * @return true if the entry is invalidated, otherwise false.
     */
    public boolean isInvalidated() {
        return this.invalidated;
    }

    /**
     * @return true if the entry is replaced, otherwise false.
     */
    public boolean isReplaced() {
        return this.replaced;
    }

    /**
     * @return true if the size is increased after being replaced, otherwise false.
     */
    public boolean isSizeIncreased() {
        return this.sizeIncreased;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void invalidate() {
        // The replaced flag is left as it is. ModifyLogsTask checks invalidation first, so
        // invalidation wins.
        this.invalidated = true;
    }

    @Override
    public void replace(String newContent) {
        // The entry is marked replaced even when the new content equals the old content.
        this.replaced = true;
        this.content = newContent;

        // Accounting for increase in size when the content
        // has been replaced for logs
        int newByteLength = newContent.getBytes(Charsets.CHARSET).length;
        // The comparison is with the previous length, not the original one, and the flag never
        // resets. For example, replacing 10 bytes with 20 and then with 5 leaves the flag true and
        // the length at 5.
        if (this.byteLength < newByteLength) {
            this.sizeIncreased = true;
        }
        this.byteLength = newByteLength;
    }
}
