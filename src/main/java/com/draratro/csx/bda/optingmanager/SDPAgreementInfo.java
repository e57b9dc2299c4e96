package com.draratro.csx.bda.optingmanager;

import java.util.Map;

/**
 * This is a class to represent agreement info.
 */
public class SDPAgreementInfo {
    private static final String TAG = (SDPAgreementInfo.class).getSimpleName();

    /**
     * All fields are final, but the attributes map and matching info are stored by reference, not
     * copied. Changes made later to the objects passed in show through the getters.
     */
    private final boolean mIsAgreed;
    private final long mAgreementTime;
    private final Map<String, String> mAttributes;
    private final SDPMatchingInfo mMatchingInfo;

    /**
     * Initializes the instance.
     *
     * @param isAgreed true if agreed.
     * @param agreementTime timestamp for time when the state changed to agreed or disagreed.
     * @param attributes attributes of agreement info. This is optional.
     * @param matchingInfo set of values to match services and devices. Match range depends on mode of configuration.
     */
    public SDPAgreementInfo(final boolean isAgreed, final long agreementTime, final Map<String, String> attributes,
                            final SDPMatchingInfo matchingInfo) {
        mIsAgreed = isAgreed;
        mAgreementTime = agreementTime;
        // Null when the response had no "attributes" key. This is different from an empty map.
        mAttributes = attributes;
        mMatchingInfo = matchingInfo;
    }

    /**
     * Returns whether gained agreement.
     *
     * @return true if gained agreement, false otherwise.
     */
    public boolean isAgreed() {
        return mIsAgreed;
    }

    /**
     * Returns timestamp when changed the state to agreed or disagreed.
     *
     * @return Timestamp when changed the state to agreed or disagreed.
     */
    public long getAgreementTime() {
        return mAgreementTime;
    }

    /**
     * Returns attributes of agreement info.
     *
     * @return Attributes of agreement info.
     */
    public Map<String, String> getAttributes() {
        // Returns the stored map itself, or null when there were no attributes.
        return mAttributes;
    }

    /**
     * Returns set of values to match services and devices. Match range depends on mode of configuration.
     *
     * @return Set of values to match services and devices.
     */
    public SDPMatchingInfo getMatchingInfo() {
        return mMatchingInfo;
    }
}
