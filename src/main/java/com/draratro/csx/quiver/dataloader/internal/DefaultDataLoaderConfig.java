/*
 * Holds the settings of one data loader and also serves as the LoaderConfig handed to its loader
 * tasks. Setters change the object in place and return it for chaining. DefaultDataLoader keeps
 * its own copy, and getLoaderConfig returns yet another copy, so a config already passed on does
 * not see later setter calls. Unset fields stay null, except the timeout and the two HTTP
 * policies, which start from defaults.
 */
package com.draratro.csx.quiver.dataloader.internal;

import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;
import com.draratro.csx.quiver.dataloader.DataLoaderConfig;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderDefaults;

import java.net.Proxy;

import okhttp3.Interceptor;

/**
 * The configuration of a data loader, which is also the configuration of its loader group.
 */
public class DefaultDataLoaderConfig implements DataLoaderConfig, LoaderConfig {

    /**
     * Timeout in seconds, used when setHttpTimeoutSec is never called.
     */
    private static final int DEFAULT_HTTP_TIMEOUT_SEC = 60;

    private String mAppId;
    private String mAppName;
    private String mAppVersion;
    private String mDownloadDirPath;
    private int mHttpTimeoutSec = DEFAULT_HTTP_TIMEOUT_SEC;
    private Proxy mHttpProxy;
    private Interceptor mHttpInterceptor;
    /**
     * These defaults come from LoaderDefaults at construction; copies take the source object's
     * values instead.
     */
    private HttpCacheUpdateCheckPolicy mCacheUpdateCheckPolicy = LoaderDefaults.defaultCacheUpdateCheckPolicy;
    private CrlCheckPolicy mCrlCheckPolicy = LoaderDefaults.defaultCrlCheckPolicy;

    public DefaultDataLoaderConfig() {
    }

    /**
     * A field-by-field copy in which the proxy and interceptor objects are shared with the
     * original, not duplicated. A field added to the class must be added here too, or the copies
     * made by currentConfig, setConfig and getLoaderConfig will drop it.
     */
    public DefaultDataLoaderConfig(DefaultDataLoaderConfig other) {
        mAppId = other.mAppId;
        mAppName = other.mAppName;
        mAppVersion = other.mAppVersion;
        mDownloadDirPath = other.mDownloadDirPath;
        mHttpTimeoutSec = other.mHttpTimeoutSec;
        mHttpProxy = other.mHttpProxy;
        mHttpInterceptor = other.mHttpInterceptor;
        mCacheUpdateCheckPolicy = other.mCacheUpdateCheckPolicy;
        mCrlCheckPolicy = other.mCrlCheckPolicy;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public DefaultDataLoaderConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public DefaultDataLoaderConfig setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    @Override
    public DefaultDataLoaderConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    @Override
    public String getDownloadDirPath() {
        return mDownloadDirPath;
    }

    @Override
    public DefaultDataLoaderConfig setDownloadDirPath(String downloadDirPath) {
        mDownloadDirPath = downloadDirPath;
        return this;
    }

    @Override
    public int getHttpTimeoutSec() {
        return mHttpTimeoutSec;
    }

    @Override
    public DefaultDataLoaderConfig setHttpTimeoutSec(int httpTimeoutSec) {
        // Stored as given, with no range check.
        mHttpTimeoutSec = httpTimeoutSec;
        return this;
    }

    @Override
    public Proxy getHttpProxy() {
        return mHttpProxy;
    }

    @Override
    public DefaultDataLoaderConfig setHttpProxy(Proxy httpProxy) {
        mHttpProxy = httpProxy;
        return this;
    }

    @Override
    public Interceptor getHttpInterceptor() {
        return mHttpInterceptor;
    }

    @Override
    public DefaultDataLoaderConfig setHttpInterceptor(Interceptor interceptor) {
        mHttpInterceptor = interceptor;
        return this;
    }

    @Override
    public HttpCacheUpdateCheckPolicy getHttpCacheUpdateCheckPolicy() {
        return mCacheUpdateCheckPolicy;
    }

    @Override
    public DefaultDataLoaderConfig setHttpCacheUpdateCheckPolicy(HttpCacheUpdateCheckPolicy policy) {
        mCacheUpdateCheckPolicy = policy;
        return this;
    }

    @Override
    public CrlCheckPolicy getHttpCrlCheckPolicy() {
        return mCrlCheckPolicy;
    }

    @Override
    public DefaultDataLoaderConfig setHttpCrlCheckPolicy(CrlCheckPolicy policy) {
        mCrlCheckPolicy = policy;
        return this;
    }

    @Override
    public LoaderConfig getLoaderConfig() {
        // Returns a copy of this config, so the loader source is not changed by later setter calls
        // on this object.
        return new DefaultDataLoaderConfig(this);
    }
}
