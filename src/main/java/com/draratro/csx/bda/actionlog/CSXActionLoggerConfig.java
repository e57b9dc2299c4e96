/*
 * A mutable settings object whose setters return the same instance so calls can be chained.
 * CSXActionLogClient.newActionLogger reads it and requires only a non-empty app id and a non-null
 * authenticator, so every other field may be left null. All fields start null or false.
 */
package com.draratro.csx.bda.actionlog;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;

/**
 * Settings of a new action logger.
 */
public class CSXActionLoggerConfig {

    /**
     * Checked non-null by newActionLogger; a config without it is rejected there.
     */
    private BdaAuthenticator mAuthenticator;
    /**
     * Must be non-empty for newActionLogger, which also uses it as the key of its logger map, so
     * two configs with the same id cannot both make loggers.
     */
    private String mAppId;
    private String mServiceId;
    private String mVersionOfService;
    private String mConfigBaseUrl;
    private String mConfigCertificateUrl;
    /**
     * Defaults to false when never set; nothing in this class acts on it.
     */
    private boolean mOptOut;

    public BdaAuthenticator getAuthenticator() {
        return mAuthenticator;
    }

    /**
     * The authenticator of the uploads.
     */
    public CSXActionLoggerConfig setAuthenticator(BdaAuthenticator authenticator) {
        mAuthenticator = authenticator;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    public CSXActionLoggerConfig setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    public String getServiceId() {
        return mServiceId;
    }

    public CSXActionLoggerConfig setServiceId(String serviceId) {
        mServiceId = serviceId;
        return this;
    }

    public String getVersionOfService() {
        return mVersionOfService;
    }

    public CSXActionLoggerConfig setVersionOfService(String versionOfService) {
        mVersionOfService = versionOfService;
        return this;
    }

    public String getConfigBaseUrl() {
        return mConfigBaseUrl;
    }

    /**
     * Base url of the remote config that gives the upload endpoint and dispatch settings.
     */
    public CSXActionLoggerConfig setConfigBaseUrl(String configBaseUrl) {
        mConfigBaseUrl = configBaseUrl;
        return this;
    }

    public String getConfigCertificateUrl() {
        return mConfigCertificateUrl;
    }

    public CSXActionLoggerConfig setConfigCertificateUrl(String configCertificateUrl) {
        mConfigCertificateUrl = configCertificateUrl;
        return this;
    }

    public boolean isOptOut() {
        return mOptOut;
    }

    public CSXActionLoggerConfig setOptOut(boolean optOut) {
        mOptOut = optOut;
        return this;
    }
}
