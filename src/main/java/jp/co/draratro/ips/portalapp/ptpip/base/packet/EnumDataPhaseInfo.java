/*
 * Maps the data phase field of an Operation Request between its integer wire value and a constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Data phase info of an Operation Request: whether data follows the request, and in which
 * direction.
 */
public enum EnumDataPhaseInfo {
    NoDataOrDataInPhase(0x00000001),
    DataOutPhase(0x00000002),
    UnknownDataPhase(0x00000003);

    private final int mValue;

    EnumDataPhaseInfo(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown values fail the assert and return UnknownDataPhase instead of throwing.
     */
    public static EnumDataPhaseInfo valueOf(int value) {
        // Overloads the built-in valueOf(String) with a lookup by wire value; for example, 2 gives
        // DataOutPhase.
        for (EnumDataPhaseInfo dataPhaseInfo : EnumDataPhaseInfo.values()) {
            if (dataPhaseInfo.getValue() == value) {
                return dataPhaseInfo;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        // UnknownDataPhase is also the constant for 3. After this return, the value 3 and an
        // unknown value give the same result; only the unknown one trips the assert.
        return UnknownDataPhase;
    }
}
