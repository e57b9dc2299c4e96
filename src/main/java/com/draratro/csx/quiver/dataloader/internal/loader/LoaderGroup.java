/*
 * Bundles, without changing them later, the group name, config source, request headers and cache
 * control that a loader task reads for its requests.
 */
package com.draratro.csx.quiver.dataloader.internal.loader;

import com.draratro.csx.quiver.dataloader.internal.loader.internal.GroupLoaderSource;

import okhttp3.CacheControl;
import okhttp3.Headers;

/**
 * What a loader task needs to know of the group it loads for: the group name (which names its
 * directories), where its configuration comes from, and the headers and cache control of its
 * requests.
 */
public class LoaderGroup {

    private final String mGroup;
    private final GroupLoaderSource mConfigSource;
    private final Headers mHeaders;
    private final CacheControl mCacheControl;

    public LoaderGroup(String group, GroupLoaderSource configSource, Headers headers, CacheControl cacheControl) {
        mGroup = group;
        mConfigSource = configSource;
        mHeaders = headers;
        // Cache control may be null, since DefaultDataLoader passes null. The headers are the
        // request's custom headers as given.
        mCacheControl = cacheControl;
    }

    public String getGroup() {
        return mGroup;
    }

    public GroupLoaderSource getConfigSource() {
        return mConfigSource;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    public CacheControl getCacheControl() {
        return mCacheControl;
    }
}
