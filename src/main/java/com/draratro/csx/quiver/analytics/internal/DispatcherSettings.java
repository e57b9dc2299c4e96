/*
 * Stores one configuration per tag and hands out fresh copies. A caller's edits stay private until
 * they are passed back through setConfig, which also stores a copy rather than the caller's
 * object.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of every tag. Callers get copies: a change takes effect only through
 * {@link #setConfig(AnalyticsConfig)}.
 */
public class DispatcherSettings {

    private final String mDefaultTag;
    private final Map<String, AnalyticsConfig> mConfigs = new HashMap<>();

    public DispatcherSettings(String defaultTag) {
        mDefaultTag = defaultTag;
    }

    public synchronized AnalyticsConfig getDefaultConfig() {
        return getConfig(mDefaultTag);
    }

    public synchronized AnalyticsConfig getConfig(String tag) {
        AnalyticsConfig config = mConfigs.get(tag);
        // A tag never set gets a new TagConfig holding the built-in field defaults. Either way,
        // every call returns a new object.
        return (config == null) ? new TagConfig(tag) : new TagConfig(tag, config);
    }

    public synchronized void setConfig(AnalyticsConfig config) {
        mConfigs.put(config.getTag(), new TagConfig(config.getTag(), config));
    }
}
