package com.draratro.csx.bda.remoteconfig;

/**
 * Configuration provided as the result of a download.
 */
public class RemoteConfigObject {

    /**
     * Marker for a missing unique ID. Compare against it with equals rather than testing for null.
     */
    public static final String CONFIG_UNIQUE_ID_NOT_SET = "";

    public enum RemoteConfigStatus {
        ABSENT_CONFIG_FILE,
        NEW_CONFIG_FILE,
        SAME_AS_PREVIOUS_CONFIG_FILE,
    }

    /**
     * Fields are final and hold the objects as passed. The parsed config is shared with whoever
     * built this result.
     */
    private final RemoteConfigStatus mStatus;
    private final String mConfigUniqueId;
    private final ParsedConfig mParsedConfig;

    /**
     * @param statusInfomation Status of the config file.
     * @param configUniqueId   Unique ID of the raw config file.
     * @param parsedConfig     Configuration parsed by the RemoteConfigValidator.
     */
    public RemoteConfigObject(RemoteConfigStatus statusInfomation, String configUniqueId, ParsedConfig parsedConfig) {

        mStatus = statusInfomation;
        mConfigUniqueId = configUniqueId;
        mParsedConfig = parsedConfig;
    }

    public RemoteConfigStatus getStatus() {
        return mStatus;
    }

    public String getConfigUniqueId() {
        return mConfigUniqueId;
    }

    public ParsedConfig getParsedConfig() {
        return mParsedConfig;
    }
}
