package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.level;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/** Level status */
public enum EnumLevelStatus {
    /** Undefined */
    Undefined(0),
    /** Level off */
    Off(1),
    /** Level on */
    On(2);

    private int mStatus;

    private EnumLevelStatus(final int status) {
        mStatus = status;
    }

    /** @return status @see #mStatus */
    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns defined type of enumeration
     * If no value is found, Undefined is returned.
     * @param status object id
     * @return Defined value
     */
    public static EnumLevelStatus valueOf(final int status) {
        EnumLevelStatus levelStatus;

        // This is a linear search over values(). Codes must stay unique, because the first match
        // wins.
        for (EnumLevelStatus levelStatu : values()) {
            levelStatus = levelStatu;
            if (levelStatus.getStatus() == status) {
                return levelStatus;
            }
        }
        // Codes other than 0, 1 and 2 are reported. If the assert helper returns, they map to
        // Undefined, never to null.
        AdbAssert.shouldNeverReachHere("undefined level status [" + ObjectUtil.toHexString(status) + "]");

        return Undefined;
    }
}
