/*
 * Converts integer AF frame status codes 0 to 7 into enum constants and back via getStatus, with
 * Undefined as the result for unknown codes.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumAfFrameStatus {
    Undefined(0),
    Failed(1),
    Focused(2),
    Measurement(3),
    Touching(4),
    RangeLimit(5),
    Registration(6),
    Island(7);
    
    private int mStatus;

    EnumAfFrameStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Returns the first constant whose code equals arg; since each code is distinct, at most one
     * matches. For arg 8 no constant matches, AdbAssert is called, and Undefined follows if that
     * call returns.
     */
    public static EnumAfFrameStatus valueOf(int arg) {
        EnumAfFrameStatus[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumAfFrameStatus struct = enums[i];
            if (struct.getStatus() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined af frame status [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
