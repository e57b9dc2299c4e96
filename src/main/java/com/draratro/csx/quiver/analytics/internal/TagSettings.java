/*
 * Records opt-in flags per tag. setOptedIn(tag, false) is the only way to opt a tag out, and
 * setting true again restores it. isDefaultOptedIn asks the same question for the tag given at
 * construction, and every method locks the instance.
 */
package com.draratro.csx.quiver.analytics.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The opt-in state of every tag. A tag never set is opted in.
 */
public class TagSettings {

    private final String mDefaultTag;
    private final Map<String, Boolean> mOptedIn = new HashMap<>();

    public TagSettings(String defaultTag) {
        mDefaultTag = defaultTag;
    }

    public synchronized boolean isOptedIn(String tag) {
        Boolean optedIn = mOptedIn.get(tag);
        return optedIn == null || optedIn;
    }

    public synchronized boolean isDefaultOptedIn() {
        return isOptedIn(mDefaultTag);
    }

    public synchronized void setOptedIn(String tag, boolean optedIn) {
        mOptedIn.put(tag, optedIn);
    }
}
