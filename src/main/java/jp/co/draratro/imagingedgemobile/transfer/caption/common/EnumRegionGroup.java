/*
 * Checks whether the agreed version stored through ServalPreferenceUtil reaches the minimum of the
 * region group named in a string. Only strings containing "region_gp" are recognised, and they map
 * to REGION_GP. Any other non-empty string is logged as unknown and treated as not agreed.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.common;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * this class manages region group.
 */
public enum EnumRegionGroup {

    REGION_GP(1),
    ;

    private final int mMinimumAgreedVersion;

    EnumRegionGroup(int minimumAgreedVersion) {
        mMinimumAgreedVersion = minimumAgreedVersion;
    }

    /**
     * An empty string returns false before any matching. A null string throws on isEmpty.
     */
    public static boolean isAgreedMinimumVersion(String regionGroup) {
        if (regionGroup.isEmpty()) {
            return false;
        }
        if (regionGroup.contains("region_gp")) {
            return REGION_GP.isAgreed();
        }
        DebugLogger.w("unknown regionGroup.");
        return false;
    }

    /**
     * True when the stored version is at least this constant's minimum. For example, REGION_GP
     * needs 1, so a stored 1 passes and a stored 0 fails.
     */
    private boolean isAgreed() {
        return ServalPreferenceUtil.getAgreedPpVersion() >= mMinimumAgreedVersion;
    }
}
