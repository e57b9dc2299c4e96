/*
 * Holds every dispatch and queue setting of one tag in mutable fields with defaults, exposed
 * through fluent setters that return this so calls can be chained. DispatcherSettings builds one
 * from a tag alone to get the defaults, or through the copy constructor to take a snapshot of
 * another configuration. The tag is final and is never taken from the other configuration. The
 * class has no locking, so each instance relies on DispatcherSettings handing a separate copy to
 * each caller.
 */
package com.draratro.csx.quiver.analytics.internal;

import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.AnalyticsDispatcherVersion;
import com.draratro.csx.quiver.analytics.BuildConfig;
import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpAuthenticator;

import java.net.Proxy;
import java.net.URL;

import okhttp3.Interceptor;

/**
 * The configuration of one tag, as kept by {@link DispatcherSettings}.
 */
public class TagConfig implements AnalyticsConfig {

    private final String mTag;
    /**
     * Null by default, and UploadClient.post throws AnalyticsExecutionException while it stays
     * null.
     */
    private URL mDispatchEndpoint;
    /**
     * TagTracker starts a dispatch once the queued count is at least this value. With the default
     * of 100, the 100th queued log triggers a dispatch.
     */
    private int mLocalDispatchTriggerCount = 100;
    /**
     * Read by TagTracker for every log and passed to the log store's addLog along with that log.
     */
    private boolean mLocalQueueEncryptionEnabled = false;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, passed to addLog as the queue size limit. The product
     * fits in an int before it is widened to long.
     */
    private long mLocalQueueSizeMax = 10 * 1024 * 1024;
    /**
     * TagDispatcher waits a random delay in [0, value * 1000) ms before dispatching. The default
     * of 0, and any negative value, schedules with no delay, because only values above 0 are used.
     */
    private int mDispatchDelayMaxSec = 0;
    /**
     * This count limit and the next field's byte limit are passed to getLogs for each payload: by
     * default, at most 100 logs and 1024 * 1024 = 1,048,576 bytes.
     */
    private int mDispatchPayloadCountMax = 100;
    private long mDispatchPayloadSizeMax = 1024 * 1024;
    /**
     * Used as the connect, read and write timeout alike when UploadClient builds the HTTP client.
     */
    private int mDispatchTimeoutSec = 60;
    private String mAppId;
    private String mAppName;
    private String mAppVersion;
    /**
     * UploaderV1 sends this as the X-CSX-APIKEY header. While it is null, UploadClient.post drops
     * the header.
     */
    private String mApiKey;
    /**
     * UploaderV2 requires this and throws before posting when it is null.
     */
    private HttpAuthenticator mDispatchAuthenticator;
    private CrlCheckPolicy mDispatchCrlCheckPolicy = CrlCheckPolicy.NO_CHECK;
    /**
     * When non-null, it is added to the OkHttp client as an application interceptor.
     */
    private Interceptor mDispatchInterceptor;
    /**
     * When non-null, it replaces the client's default proxy selection.
     */
    private Proxy mDispatchProxy;
    private AnalyticsDispatcherVersion mDispatcherVersion = BuildConfig.DEFAULT_DISPATCHER_VERSION;

    /**
     * Leaves every setting at its field default, as DispatcherSettings.getConfig does for a tag
     * that was never configured.
     */
    public TagConfig(String tag) {
        mTag = tag;
    }

    /**
     * Copies every setting of the other configuration, under the given tag.
     */
    public TagConfig(String tag, AnalyticsConfig other) {
        mTag = tag;
        // Reference settings (endpoint, authenticator, interceptor, proxy) are shared with other
        // rather than duplicated. Replacing one in either object leaves the other untouched, but
        // both point at the same underlying objects.
        mDispatchEndpoint = other.getDispatchEndpoint();
        mLocalDispatchTriggerCount = other.getLocalDispatchTriggerCount();
        mLocalQueueEncryptionEnabled = other.getLocalQueueEncryptionEnabled();
        mLocalQueueSizeMax = other.getLocalQueueSizeMax();
        mDispatchDelayMaxSec = other.getDispatchDelayMaxSec();
        mDispatchPayloadCountMax = other.getDispatchPayloadCountMax();
        mDispatchPayloadSizeMax = other.getDispatchPayloadSizeMax();
        mDispatchTimeoutSec = other.getDispatchTimeoutSec();
        mAppId = other.getAppId();
        mAppName = other.getAppName();
        mAppVersion = other.getAppVersion();
        mApiKey = other.getApiKey();
        mDispatchAuthenticator = other.getDispatchAuthenticator();
        mDispatchCrlCheckPolicy = other.getDispatchCrlCheckPolicy();
        mDispatchInterceptor = other.getDispatchInterceptor();
        mDispatchProxy = other.getDispatchProxy();
        mDispatcherVersion = other.getDispatcherVersion();
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public URL getDispatchEndpoint() {
        return mDispatchEndpoint;
    }

    @Override
    public AnalyticsConfig setDispatchEndpoint(URL dispatchEndpoint) {
        mDispatchEndpoint = dispatchEndpoint;
        return this;
    }

    @Override
    public int getLocalDispatchTriggerCount() {
        return mLocalDispatchTriggerCount;
    }

    @Override
    public AnalyticsConfig setLocalDispatchTriggerCount(int localDispatchTriggerCount) {
        mLocalDispatchTriggerCount = localDispatchTriggerCount;
        return this;
    }

    @Override
    public boolean getLocalQueueEncryptionEnabled() {
        return mLocalQueueEncryptionEnabled;
    }

    @Override
    public AnalyticsConfig setLocalQueueEncryptionEnabled(boolean enable) {
        mLocalQueueEncryptionEnabled = enable;
        return this;
    }

    @Override
    public long getLocalQueueSizeMax() {
        return mLocalQueueSizeMax;
    }

    @Override
    public AnalyticsConfig setLocalQueueSizeMax(long localQueueSizeMax) {
        mLocalQueueSizeMax = localQueueSizeMax;
        return this;
    }

    @Override
    public int getDispatchDelayMaxSec() {
        return mDispatchDelayMaxSec;
    }

    /**
     * For example, a value of 30 gives delays from 0 up to just under 30,000 ms.
     */
    @Override
    public AnalyticsConfig setDispatchDelayMaxSec(int dispatchDelayMaxSec) {
        mDispatchDelayMaxSec = dispatchDelayMaxSec;
        return this;
    }

    @Override
    public int getDispatchPayloadCountMax() {
        return mDispatchPayloadCountMax;
    }

    @Override
    public AnalyticsConfig setDispatchPayloadCountMax(int dispatchPayloadCountMax) {
        mDispatchPayloadCountMax = dispatchPayloadCountMax;
        return this;
    }

    @Override
    public long getDispatchPayloadSizeMax() {
        return mDispatchPayloadSizeMax;
    }

    @Override
    public AnalyticsConfig setDispatchPayloadSizeMax(long dispatchPayloadSizeMax) {
        mDispatchPayloadSizeMax = dispatchPayloadSizeMax;
        return this;
    }

    @Override
    public int getDispatchTimeoutSec() {
        return mDispatchTimeoutSec;
    }

    @Override
    public AnalyticsConfig setDispatchTimeoutSec(int dispatchTimeoutSec) {
        mDispatchTimeoutSec = dispatchTimeoutSec;
        return this;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public AnalyticsConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public AnalyticsConfig setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    @Override
    public String getAppVersion() {
        return mAppVersion;
    }

    @Override
    public AnalyticsConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    @Override
    public String getApiKey() {
        return mApiKey;
    }

    @Override
    public AnalyticsConfig setApiKey(String apiKey) {
        mApiKey = apiKey;
        return this;
    }

    @Override
    public HttpAuthenticator getDispatchAuthenticator() {
        return mDispatchAuthenticator;
    }

    @Override
    public AnalyticsConfig setDispatchAuthenticator(HttpAuthenticator authenticator) {
        mDispatchAuthenticator = authenticator;
        return this;
    }

    @Override
    public CrlCheckPolicy getDispatchCrlCheckPolicy() {
        return mDispatchCrlCheckPolicy;
    }

    @Override
    public AnalyticsConfig setDispatchCrlCheckPolicy(CrlCheckPolicy crlCheckPolicy) {
        mDispatchCrlCheckPolicy = crlCheckPolicy;
        return this;
    }

    @Override
    public AnalyticsConfig setDispatchInterceptor(Interceptor interceptor) {
        mDispatchInterceptor = interceptor;
        return this;
    }

    @Override
    public Interceptor getDispatchInterceptor() {
        return mDispatchInterceptor;
    }

    @Override
    public AnalyticsConfig setDispatchProxy(Proxy proxy) {
        mDispatchProxy = proxy;
        return this;
    }

    @Override
    public Proxy getDispatchProxy() {
        return mDispatchProxy;
    }

    @Override
    public AnalyticsDispatcherVersion getDispatcherVersion() {
        return mDispatcherVersion;
    }

    @Override
    public AnalyticsConfig setDispatcherVersion(AnalyticsDispatcherVersion dispatcherVersion) {
        mDispatcherVersion = dispatcherVersion;
        return this;
    }
}
