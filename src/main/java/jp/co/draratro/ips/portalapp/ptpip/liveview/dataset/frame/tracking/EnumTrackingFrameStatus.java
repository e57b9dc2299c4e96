package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.tracking;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * This enum type means AF status information.
 */
public enum EnumTrackingFrameStatus {
    /** Undefined */
    Undefined(0),
    /** AF now */
    NotFocused(1),
    /** AF achieved */
    Focused(2);

    private int mStatus;

    private EnumTrackingFrameStatus(final int status) {
        mStatus = status;
    }

    /**
     * @return status @see #mStatus
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns defined type of enumeration
     * If no value is found, Undefined is returned.
     * @param status object id
     * @return Defined value
     */
    public static EnumTrackingFrameStatus valueOf(final int status) {
        EnumTrackingFrameStatus afFrameStatus;

        // Codes 0, 1 and 2 are matched by linear search. Any other value, for example 3 or -1,
        // falls through to the report below.
        for (EnumTrackingFrameStatus afStatus : values()) {
            afFrameStatus = afStatus;
            if (afFrameStatus.getStatus() == status) {
                return afFrameStatus;
            }
        }
        // If the assert helper returns, an unknown code becomes Undefined. That is also what code
        // 0 maps to, so the two cannot be told apart afterwards.
        AdbAssert.shouldNeverReachHere("undefined face frame status [" + ObjectUtil.toHexString(status) + "]");

        return Undefined;
    }
}
