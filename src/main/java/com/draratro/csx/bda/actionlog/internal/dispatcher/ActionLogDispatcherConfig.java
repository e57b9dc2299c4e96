package com.draratro.csx.bda.actionlog.internal.dispatcher;

import com.draratro.csx.bda.actionlog.auth.BdaAuthenticator;

import java.util.ArrayList;
import java.util.List;

public class ActionLogDispatcherConfig {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes (10 MiB) per local queue.
     */
    private static final int DEFAULT_LOCAL_QUEUE_SIZE_MAX = 10 * 1024 * 1024;
    /**
     * Integer.MAX_VALUE means queued count never triggers a dispatch unless a group sets a lower
     * count.
     */
    private static final int DEFAULT_TRIGGER_COUNT = Integer.MAX_VALUE;
    /**
     * Zero seconds of maximum delay before data transfer starts.
     */
    private static final int DEFAULT_DELAY_MAX = 0;
    private static final int DEFAULT_PAYLOAD_COUNT = 100;
    /**
     * 1024 * 1024 = 1,048,576 bytes per request.
     */
    private static final int DEFAULT_PAYLOAD_SIZE = 1024 * 1024;
    /**
     * Sixty seconds per HTTP request.
     */
    private static final int DEFAULT_TIME_OUT = 60;

    private BdaAuthenticator mBdaAuthenticator;
    private String mAppId;
    private String mAppName;
    private String mAppVersion;
    private boolean mEnableEncryption = false;
    private List<DispatchGroup> mDispatchSettings = new ArrayList<>();

    /**
     * Construct instance of {@link ActionLogDispatcherConfig}.
     */
    public ActionLogDispatcherConfig() {
    }

    /**
     * Copy constructor.
     *
     * @param other instance to be copied.
     */
    public ActionLogDispatcherConfig(final ActionLogDispatcherConfig other) {
        // A shallow copy. The list is new, but the authenticator and DispatchGroup objects are
        // shared with other. If other's list is null, the ArrayList constructor throws
        // NullPointerException.
        this.mBdaAuthenticator = other.getAuthenticator();
        this.mAppId = other.getAppId();
        this.mAppName = other.getAppName();
        this.mAppVersion = other.getAppVersion();
        this.mEnableEncryption = other.mEnableEncryption;
        this.mDispatchSettings = new ArrayList<>(other.getDispatchSettings());
    }

    public BdaAuthenticator getAuthenticator() {
        return mBdaAuthenticator;
    }

    /**
     * Set the authenticator used for authentication.
     * <ul>
     * <li>Default value: null</li>
     * </ul>
     *
     * @param authenticator authenticator.
     */
    public ActionLogDispatcherConfig setAuthenticator(final BdaAuthenticator authenticator) {
        this.mBdaAuthenticator = authenticator;
        return this;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Set application ID.
     *
     * @param appId Application id
     */
    public ActionLogDispatcherConfig setAppId(final String appId) {
        this.mAppId = appId;
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * Set application name.
     *
     * @param appName Application name
     */
    public ActionLogDispatcherConfig setAppName(final String appName) {
        this.mAppName = appName;
        return this;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    /**
     * Set application version.
     *
     * @param appVersion Application version
     */
    public ActionLogDispatcherConfig setAppVersion(final String appVersion) {
        this.mAppVersion = appVersion;
        return this;
    }

    public boolean isEnableEncryption() {
        return mEnableEncryption;
    }

    /**
     * Set the encryption of logs.
     *
     * @param enable true: enable log encryption, false: disable log encryption.
     */
    public ActionLogDispatcherConfig setEnableEncryption(final boolean enable) {
        mEnableEncryption = enable;
        return this;
    }

    public List<DispatchGroup> getDispatchSettings() {
        // Returns the live list, so changes through it alter this config.
        return mDispatchSettings;
    }

    /**
     * Set the setting for each log group.
     *
     * @param dispatchSettings dispatch setting list.
     */
    public ActionLogDispatcherConfig setDispatchSettings(final List<DispatchGroup> dispatchSettings) {
        // Stores the caller's list without copying; later edits by the caller show up here. A null
        // list makes the copy constructor throw.
        this.mDispatchSettings = dispatchSettings;
        return this;
    }

    /**
     * Settings for one log group, with the defaults above. The log group id and endpoint are null
     * until set; an empty endpoint keeps the analytics default.
     */
    public static class DispatchGroup {
        private String mLogGroupId;
        private String mEndpoint;
        private long mLocalQueueSizeMax = DEFAULT_LOCAL_QUEUE_SIZE_MAX;
        private int mTriggerCount = DEFAULT_TRIGGER_COUNT;
        private int mDelayMaxSec = DEFAULT_DELAY_MAX;
        private int mPayloadCountMax = DEFAULT_PAYLOAD_COUNT;
        private long mPayloadSizeMax = DEFAULT_PAYLOAD_SIZE;
        private int mTimeoutSec = DEFAULT_TIME_OUT;

        public String getLogGroupId() {
            return mLogGroupId;
        }

        /**
         * Set log group id.
         *
         * @param logGroupId log group id associated with the setting
         */
        public DispatchGroup setLogGroupId(final String logGroupId) {
            this.mLogGroupId = logGroupId;
            return this;
        }

        public String getEndpoint() {
            return mEndpoint;
        }

        /**
         * Set the dispatcher endpoint of the log group.
         *
         * @param endpoint The endpoint to be used to transfer logs.
         */
        public DispatchGroup setEndpoint(final String endpoint) {
            this.mEndpoint = endpoint;
            return this;
        }

        public long getLocalQueueSizeMax() {
            return mLocalQueueSizeMax;
        }

        /**
         * Set the maximum size of the queue in bytes.
         *
         * @param localQueueSizeMax The size of the queue
         */
        public DispatchGroup setLocalQueueSizeMax(final long localQueueSizeMax) {
            this.mLocalQueueSizeMax = localQueueSizeMax;
            return this;
        }

        public int getTriggerCount() {
            return mTriggerCount;
        }

        /**
         * Set the minimum number of queued logs that triggers data transfer.
         *
         * @param triggerCount The minimum number of queued logs that trigger data transfer on each queue
         */
        public DispatchGroup setTriggerCount(final int triggerCount) {
            this.mTriggerCount = triggerCount;
            return this;
        }

        public int getDelayMaxSec() {
            return mDelayMaxSec;
        }

        /**
         * Set the maximum length of time to wait before starting data transfer.
         *
         * @param delayMaxSec data transfer start waiting time
         */
        public DispatchGroup setDelayMaxSec(final int delayMaxSec) {
            this.mDelayMaxSec = delayMaxSec;
            return this;
        }

        public int getPayloadCountMax() {
            return mPayloadCountMax;
        }

        /**
         * Set the maximum number of logs to send in a single request.
         *
         * @param payloadCountMax maximum number of logs
         */
        public DispatchGroup setPayloadCountMax(final int payloadCountMax) {
            this.mPayloadCountMax = payloadCountMax;
            return this;
        }

        public long getPayloadSizeMax() {
            return mPayloadSizeMax;
        }

        /**
         * Set the maximum log size to send in a single request.
         *
         * @param payloadSizeMax the maximum capacity of logs that can be transferred in a single request
         */
        public DispatchGroup setPayloadSizeMax(final long payloadSizeMax) {
            this.mPayloadSizeMax = payloadSizeMax;
            return this;
        }

        public int getTimeoutSec() {
            return mTimeoutSec;
        }

        /**
         * Set the length of time to wait for a response to one HTTP request.
         *
         * @param timeoutSec HTTP request timeout
         */
        public DispatchGroup setTimeoutSec(final int timeoutSec) {
            this.mTimeoutSec = timeoutSec;
            return this;
        }
    }
}
