/*
 * Gates dispatches per tag: begin claims a tag and returns false while the tag is already claimed,
 * and end releases it. A dispatcher calls end once its claimed dispatch finishes, fails or cannot
 * be scheduled.
 */
package com.draratro.csx.quiver.analytics.internal;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the tags whose dispatch is scheduled or running, so that one tag has at most one dispatch
 * pending at a time.
 */
public class DispatchTracker {

    private final Set<String> mPendingTags = new HashSet<>();

    /**
     * @return true if no dispatch was pending for the tag and one is now marked pending
     */
    public synchronized boolean begin(String tag) {
        return mPendingTags.add(tag);
    }

    public synchronized void end(String tag) {
        mPendingTags.remove(tag);
    }
}
