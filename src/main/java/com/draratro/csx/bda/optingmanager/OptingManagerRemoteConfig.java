package com.draratro.csx.bda.optingmanager;

import com.draratro.csx.bda.remoteconfig.ParsedConfig;

/**
 * This class implements ParsedConfig and has default configuration in OptingManager
 */
class OptingManagerRemoteConfig implements ParsedConfig {

    /**
     * True if Opting Manager is active.
     */
    private boolean mIsOptingManagerActive = false;

    /**
     * The Base Service Id.
     */
    private String mBaseServiceId = "";

    /**
     * Web API Endpoint URL for communication with the BDA platform server.
     */
    private String mEndpoint = "";

    /**
     * HTTP timeout in seconds.
     * This default value 0 is replaced by the remote config.
     */
    private int mTimeout = 0;

    /**
     * HTTP max retry count.
     * This default value 0 is replaced by the remote config.
     */
    private int mRetryCount = 0;

    /**
     * mIsOptingManagerActive getter method
     *
     * @return mIsOptingManagerActive
     */
    public boolean isOptingManagerActive() {
        // Stays false on a fresh instance; the validator sets it from opting_manager_active.
        return mIsOptingManagerActive;
    }

    /**
     * mIsOptingManagerActive setter method
     */
    public void setOptingManagerActive(boolean optingManagerActive) {
        mIsOptingManagerActive = optingManagerActive;
    }

    /**
     * mBaseServiceId getter method
     *
     * @return mBaseServiceId
     */
    public String getBaseServiceId() {
        // When filled by the validator, this holds 1 to 32 characters and becomes the first path
        // segment after the version.
        return mBaseServiceId;
    }

    /**
     * mBaseServiceId setter method
     */
    public void setBaseServiceId(String baseServiceId) {
        mBaseServiceId = baseServiceId;
    }

    /**
     * mEndpoint getter method
     *
     * @return mEndpoint
     */
    public String getEndpoint() {
        return mEndpoint;
    }

    /**
     * mEndpoint setter method
     */
    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    /**
     * mTimeout getter method
     *
     * @return mTimeout
     */
    public int getTimeout() {
        // When set by the validator this is at least 1, so the default 0 never survives
        // validation.
        return mTimeout;
    }

    /**
     * mTimeout setter method
     */
    public void setTimeout(int timeout) {
        // No range check is done here; the validator enforces the range.
        mTimeout = timeout;
    }

    /**
     * mRetryCount getter method
     *
     * @return mRetryCount
     */
    public int getRetryCount() {
        // When set by the validator this is 0 or more.
        return mRetryCount;
    }

    /**
     * mRetryCount setter method
     */
    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }
}
