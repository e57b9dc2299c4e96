package com.draratro.csx.quiver.analytics;

import com.draratro.csx.quiver.core.http.CrlCheckPolicy;
import com.draratro.csx.quiver.core.http.HttpAuthenticator;

import java.net.Proxy;
import java.net.URL;

import okhttp3.Interceptor;

/**
 * This interface specifies set of APIs that allow application to configure analytics.
 */

public interface AnalyticsConfig extends Taggable {

    /**
     * URL of cloud storage where the dispatcher ends up pushing logs.
     *
     * @return URL of the dispatcher end point
     */
    URL getDispatchEndpoint();

    /**
     * Sets URL of cloud storage where the dispatcher ends up pushing logs.
     *
     * @param dispatchEndpoint URL of the dispatcher end point
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchEndpoint(URL dispatchEndpoint);

    /**
     * The max # of logs stored in local queue before triggers dispatching.
     *
     * @return count of the logs in the local queue to trigger dispatching
     */
    int getLocalDispatchTriggerCount();

    /**
     * Sets the max # of logs stored in local queue before triggers dispatching.
     *
     * @param localDispatchTriggerCount count of the logs in the local queue to
     *                                  trigger dispatching
     * @return  this configuration object
     */
    AnalyticsConfig setLocalDispatchTriggerCount(int localDispatchTriggerCount);

    /**
     * Whether local log file should be encrypted or not.
     *
     * @return true if Encryption is enabled false otherwise
     */
    boolean getLocalQueueEncryptionEnabled();

    /**
     * Sets encryption state for Local log file.
     *
     * @param enable true if Encryption should be enabled
     * @return  this configuration object
     */
    AnalyticsConfig setLocalQueueEncryptionEnabled(boolean enable);

    /**
     * The maximum capacity of the local storage to hold the logs in bytes.
     *
     * @return local queue max size in bytes
     */
    long getLocalQueueSizeMax();

    /**
     * Sets the maximum capacity of the local storage to hold the logs in bytes.
     *
     * @param localQueueSizeMax  local queue max size in bytes
     * @return  this configuration object
     */
    AnalyticsConfig setLocalQueueSizeMax(long localQueueSizeMax);

    /**
     * The number of seconds to wait before executing any dispatches triggered.
     *
     * @return seconds to wait before executing any dispatches
     */
    int getDispatchDelayMaxSec();

    /**
     * Sets the number of seconds to wait before executing any dispatches
     * triggered.
     *
     * @param dispatchDelayMaxSec
     *            seconds to wait before executing any dispatches
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchDelayMaxSec(int dispatchDelayMaxSec);

    /**
     * The maximum number of payloads that can be sent within a single request.
     *
     * @return payload count max
     */
    int getDispatchPayloadCountMax();

    /**
     * Sets the maximum number of payloads that can be sent within a single
     * request.
     *
     * @param dispatchPayloadCountMax
     *            payload count max
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchPayloadCountMax(int dispatchPayloadCountMax);

    /**
     * The maximum size of a collective payload that can be sent within a single
     * request.
     *
     * @return payload size max in bytes
     */
    long getDispatchPayloadSizeMax();

    /**
     * Sets the maximum size of a collective payload that can be sent within a
     * single request.
     *
     * @param dispatchPayloadSizeMax  payload size max in bytes
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchPayloadSizeMax(long dispatchPayloadSizeMax);

    /**
     * The http timeout limit for each dispatch attempt.
     *
     * @return timeout in seconds
     */
    int getDispatchTimeoutSec();

    /**
     * The http timeout limit for each dispatch attempt.
     *
     * @param dispatchTimeoutSec
     *            timeout in seconds
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchTimeoutSec(int dispatchTimeoutSec);

    /**
     * Gets the application ID of the app used by the dispatcher.
     *
     * @return application ID
     */
    String getAppId();

    /**
     * Sets the application ID of the app used by the dispatcher.
     *
     * @param appId     application ID
     * @return  this configuration object
     */
    AnalyticsConfig setAppId(String appId);

    /**
     * Gets the application's name.
     *
     * @return application's name
     */
    String getAppName();

    /**
     * Sets the application's name.
     *
     * @param appName    application's name
     * @return  this configuration object
     */
    AnalyticsConfig setAppName(String appName);

    /**
     * Gets the application's version used by the dispatcher.
     *
     * @return application's version
     */
    String getAppVersion();

    /**
     * Sets the application's version used by the dispatcher.
     *
     * @param appVersion     application's version
     * @return  this configuration object
     */
    AnalyticsConfig setAppVersion(String appVersion);

    /**
     * Gets the api-key used by the dispatcher.
     *
     * @return api-key's value
     */
    String getApiKey();

    /**
     * Sets the api-key used by the dispatcher.
     *
     * @param apiKey     api-key's value
     * @return  this configuration object
     */
    AnalyticsConfig setApiKey(String apiKey);

    /**
     * Gets the {@link HttpAuthenticator} used by the dispatcher.
     *
     * @return the {@link HttpAuthenticator} used by the dispatcher
     */
    HttpAuthenticator getDispatchAuthenticator();

    /**
     * Sets the {@link HttpAuthenticator} used by the dispatcher.
     *
     * @param authenticator the {@link HttpAuthenticator} used by the dispatcher
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchAuthenticator(HttpAuthenticator authenticator);

    /**
     * Gets the {@link CrlCheckPolicy} of this configuration object.
     *
     * @return  the {@link CrlCheckPolicy}
     */
    CrlCheckPolicy getDispatchCrlCheckPolicy();

    /**
     * Sets the {@link CrlCheckPolicy} for this configuration object.
     *
     * @param crlCheckPolicy     the {@link CrlCheckPolicy}
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchCrlCheckPolicy(CrlCheckPolicy crlCheckPolicy);

    /**
     * Set custom {@link Interceptor} for application to filter/modify content or headers
     * of dispatch requests.
     *
     * @param interceptor the {@link Interceptor}
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchInterceptor(Interceptor interceptor);

    /**
     * Get custom {@link Interceptor} for application to filter/modify content or headers
     * of dispatch requests.
     *
     * @return the {@link Interceptor}
     */
    Interceptor getDispatchInterceptor();

    /**
     * Sets the {@link Proxy} to be used for this configuration object.
     *
     * @param proxy     the {@link Proxy}
     * @return  this configuration object
     */
    AnalyticsConfig setDispatchProxy(Proxy proxy);

    /**
     * Gets the {@link Proxy} of this configuration object.
     *
     * @return  the {@link Proxy}
     */
    Proxy getDispatchProxy();

    /**
     * Get current dispatcher version being used.
     *
     * @return dispatcher version enumeration value
     */
    AnalyticsDispatcherVersion getDispatcherVersion();

    /**
     * Set this value to switch between versions of dispatcher.
     *
     * @param dispatcherVersion  {@link AnalyticsDispatcherVersion} values
     * @return  this configuration object
     */
    AnalyticsConfig setDispatcherVersion(AnalyticsDispatcherVersion dispatcherVersion);
}
