/*
 * Names reason values 1 to 3, with 0 as Undefined, and valueOf maps an integer back to its
 * constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumReason {
    Undefined(0x0),
    FailRejectedInitiator(0x0001),
    FailBusy(0x0002),
    FailUnspecified(0x0003);

    private int mValue;

    EnumReason(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unmatched value such as 4 asserts with the value in hex and returns Undefined, the same
     * constant that 0 maps to.
     */
    static public EnumReason valueOf(int value) {
        for (EnumReason reason : EnumReason.values()) {
            if (reason.getValue() == value) {
                return reason;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }
}
