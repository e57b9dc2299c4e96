package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;
import com.draratro.csx.bda.actionlog.internal.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * All arguments are validated at construction, so a config that exists always has a non-empty
 * unique ID and app ID, a non-null authenticator, and parseable config and certificate URLs.
 * Matching info and download settings are copied in and out, while the authenticator is shared.
 */
public class SDPOptingManagerConfig {

    private static final String TAG = (SDPOptingManagerConfig.class).getSimpleName();

    /** Default seconds to timeout. */
    public static final int DEFAULT_TIMEOUT_SEC          = 30;
    /** Default max retry count for operation error. */
    public static final int DEFAULT_ERROR_RETRY_COUNT_MAX = 0;
    /** Default seconds to download remote config file next time. */
    public static final int DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC = 600;

    private BdaAuthenticator mAuthenticator;
    private String mUniqueId;
    private SDPMatchingInfo mMatchingInfo;
    private String mAppId;
    private RemoteConfigDownloadSettings mRemoteConfigDownloadSettings;

    /**
     * Constructs a new instance of SDPOptingManagerConfig with given params.
     * <p>
     * Remote config parameters are downloaded by {@link RemoteConfigDownloadSettings}.
     * They are are required.
     *
     * @param uniqueId unique id of service provider.
     * @param matchingInfo set of values to match services and devices. This is optional.
     * @param appId This identifier is used to distinguish a number of services.
     * @param authenticator Authenticator to send with HTTP request.
     * @param remoteConfigDownloadSettings {@link RemoteConfigDownloadSettings} to use when download remote config parameters.
     * @throws IllegalArgumentException Some arguments are illegal.
     */
    public SDPOptingManagerConfig(final String uniqueId, final SDPMatchingInfo matchingInfo,
                                  final String appId, final BdaAuthenticator authenticator,
                                  final RemoteConfigDownloadSettings remoteConfigDownloadSettings) {
        initialize(uniqueId, matchingInfo, appId, authenticator, remoteConfigDownloadSettings);
    }

    /**
     * Same as {@link #SDPOptingManagerConfig(String, SDPMatchingInfo, String, BdaAuthenticator, RemoteConfigDownloadSettings)},
     * except the matchingInfo is null.
     */
    public SDPOptingManagerConfig(final String uniqueId,
                                  final String appId, final BdaAuthenticator authenticator,
                                  final RemoteConfigDownloadSettings remoteConfigDownloadSettings) {
        initialize(uniqueId, null, appId, authenticator, remoteConfigDownloadSettings);
    }

    private void initialize(final String uniqueId, final SDPMatchingInfo matchingInfo, final String appId,
                            final BdaAuthenticator authenticator, final RemoteConfigDownloadSettings remoteConfigDownloadSettings) {

        // Checks run in this order, so when several arguments are bad, only the first failure is
        // reported.
        if (!validateUniqueId(uniqueId)) {
            OptingManagerLogger.getLogger().e(TAG, "uniqueId is not set");
            throw new IllegalArgumentException("uniqueId is not set");
        }
        if (!validateAppId(appId)) {
            OptingManagerLogger.getLogger().e(TAG, "appId is not set");
            throw new IllegalArgumentException("appId is not set");
        }
        if (authenticator == null) {
            OptingManagerLogger.getLogger().e(TAG, "authenticator is null");
            throw new IllegalArgumentException("authenticator is null");
        }
        // This null check must come before the URL checks, which call getters on the settings.
        if (remoteConfigDownloadSettings == null) {
            OptingManagerLogger.getLogger().e(TAG, "remoteConfigDownloadSettings is null");
            throw new IllegalArgumentException("remoteConfigDownloadSettings is null");
        }

        // Only syntax and a known protocol are checked; nothing is fetched. A null string or one
        // with no scheme, such as "config/base", fails.
        if (!validateUrl(remoteConfigDownloadSettings.getConfigBaseUrl())) {
            OptingManagerLogger.getLogger().e(TAG, "configBaseUrl is null or can not be converted to URL");
            throw new IllegalArgumentException("remoteConfigDownloadSettings.configBaseUrl is null or can not be converted to URL");
        }
        if (!validateUrl(remoteConfigDownloadSettings.getConfigCertificateUrl())) {
            OptingManagerLogger.getLogger().e(TAG, "configCertificateUrl is null or can not be converted to URL");
            throw new IllegalArgumentException("remoteConfigDownloadSettings.configCertificateUrl is null or can not be converted to URL");
        }

        // Null stays null, meaning no matching info. Otherwise a copy is kept, so changes the
        // caller makes to its instance afterwards are not seen.
        if (matchingInfo == null) {
            mMatchingInfo = null;
        }
        else {
            mMatchingInfo = new SDPMatchingInfo(matchingInfo);
        }

        mUniqueId = uniqueId;
        mAppId = appId;
        mAuthenticator = authenticator;
        // The copy is taken after validation. Setting a URL on the caller's settings object later
        // cannot undo the checks above.
        mRemoteConfigDownloadSettings = new RemoteConfigDownloadSettings(remoteConfigDownloadSettings);
    }

    String getUniqueId() {
        return mUniqueId;
    }

    SDPMatchingInfo getMatchingInfo() {
        // Each call returns a new copy, so callers cannot modify the stored matching info.
        if (mMatchingInfo == null) {
            return null;
        }
        else {
            return new SDPMatchingInfo(mMatchingInfo);
        }
    }

    BdaAuthenticator getAuthenticator() {
        // Not copied: every manager built from this config uses the same authenticator instance.
        return mAuthenticator;
    }

    String getAppId() {
        return mAppId;
    }

    RemoteConfigDownloadSettings getRemoteConfigDownloadSettings() {
        // Returns the internal copy. Its public setters can still change timeouts and URLs without
        // revalidation.
        return mRemoteConfigDownloadSettings;
    }

    private static boolean validateUniqueId(final String uniqueId) {
        // Null and "" are both rejected. Whitespace-only strings are not checked here.
        return !StringUtils.isEmpty(uniqueId);
    }

    private static boolean validateAppId(final String appId) {
        return !StringUtils.isEmpty(appId);
    }

    private static boolean validateUrl(final String urlString) {
        try {
            new URL(urlString);
            return true;
        }
        catch (MalformedURLException e) {
            return false;
        }
    }

    /**
     * This is a class to configure downloading to get remote config parameters.
     */
    public static class RemoteConfigDownloadSettings {
        private String mConfigBaseUrl;
        private String mConfigCertificateUrl;
        private String mResourceId;
        /**
         * Defaults are 30 s timeout, 0 retries and 600 s download period. The setters do no range
         * checks, so zero or negative values are stored as given.
         */
        private int mTimeoutSec = DEFAULT_TIMEOUT_SEC;
        private int mErrorRetryCountMax = DEFAULT_ERROR_RETRY_COUNT_MAX;
        private int mNextDownloadPeriodSec = DEFAULT_NEXT_DOWNLOAD_PERIOD_SEC;

        public RemoteConfigDownloadSettings() {
            // do nothing
        }

        /**
         * The source must not be null. The only caller here checks that before copying.
         */
        private RemoteConfigDownloadSettings(final RemoteConfigDownloadSettings copyFrom) {
            mConfigBaseUrl = copyFrom.getConfigBaseUrl();
            mConfigCertificateUrl = copyFrom.getConfigCertificateUrl();
            mResourceId = copyFrom.getResourceId();
            mTimeoutSec = copyFrom.getTimeoutSec();
            mErrorRetryCountMax = copyFrom.getErrorRetryCountMax();
            mNextDownloadPeriodSec = copyFrom.getNextDownloadPeriodSec();
        }

        /**
         * Gets base URL to download remote config parameters.
         * @return base URL.
         */
        public String getConfigBaseUrl() {
            return mConfigBaseUrl;
        }

        /**
         * Sets base URL to download remote config parameters. This is required.
         * @param configBaseUrl base URL.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given configBaseUrl.
         */
        public RemoteConfigDownloadSettings setConfigBaseUrl(final String configBaseUrl) {
            // Setters return this for chaining and accept any value, including null. The URLs are
            // only checked when the settings are passed to an SDPOptingManagerConfig constructor.
            mConfigBaseUrl = configBaseUrl;
            return this;
        }

        /**
         * Gets URL to download certificate for signature of remote config file.
         * @return Url for certificate.
         */
        public String getConfigCertificateUrl() {
            return mConfigCertificateUrl;
        }

        /**
         * Sets URL to download certificate for signature of remote config file.
         * This is required.
         * @param configCertificateUrl URL for certificate.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given configCertificateUrl.
         */
        public RemoteConfigDownloadSettings setConfigCertificateUrl(final String configCertificateUrl) {
            mConfigCertificateUrl = configCertificateUrl;
            return this;
        }

        /**
         * Gets resource ID to download remote config parameters.
         * @return resource ID.
         */
        public String getResourceId() {
            return mResourceId;
        }

        /**
         * Sets resource ID to download remote config parameters. This is optional.
         * @param resourceId resource ID.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given resourceId.
         */
        public RemoteConfigDownloadSettings setResourceId(final String resourceId) {
            mResourceId = resourceId;
            return this;
        }

        /**
         * Gets limit seconds to download of remote config.
         * Timeout limit seconds (HTTP connect, read). Default value is {@value #DEFAULT_TIMEOUT_SEC}.
         * @return Limit seconds to timeout.
         */
        public int getTimeoutSec() {
            return mTimeoutSec;
        }

        /**
         * Sets limit seconds to download of remote config.
         * Timeout limit seconds (HTTP connect, read). Default value is {@value #DEFAULT_TIMEOUT_SEC}.
         * @param timeoutSec Limit seconds to download of remote config.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given timeoutSec.
         */
        public RemoteConfigDownloadSettings setTimeoutSec(final int timeoutSec) {
            mTimeoutSec = timeoutSec;
            return this;
        }

        /**
         * Gets retry count in the case of failure.
         * @return max count to retry when operation error occurs.
         */
        public int getErrorRetryCountMax() {
            return mErrorRetryCountMax;
        }

        /**
         * Sets retry count in the case of failure.
         * @param errorRetryCountMax max count to retry when operation error occurs.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given errorRetryCountMax.
         */
        public RemoteConfigDownloadSettings setErrorRetryCountMax(final int errorRetryCountMax) {
            mErrorRetryCountMax = errorRetryCountMax;
            return this;
        }

        /**
         * Gets period seconds for downloading next remote config file.
         * @return remote config file download period in seconds.
         */
        public int getNextDownloadPeriodSec() {
            return mNextDownloadPeriodSec;
        }

        /**
         * Sets period seconds for downloading next remote config file.
         * @param nextDownloadPeriodSec remote config file download period in seconds.
         * @return the used {@link RemoteConfigDownloadSettings} appended with given nextDownloadPeriodSec.
         */
        public RemoteConfigDownloadSettings setNextDownloadPeriodSec(final int nextDownloadPeriodSec) {
            mNextDownloadPeriodSec = nextDownloadPeriodSec;
            return this;
        }
    }
}
