/*
 * Converts integer AF frame type codes 0 to 16 into enum constants and back through getType; each
 * constant's code equals its declaration position.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.af;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumAfFrameType {
    Undefined(0),
    Rosario(1),
    Mario(2),
    Wide(3),
    Zone(4),
    Center(5),
    ContrastFlexibleMain(6),
    ContrastFlexibleAssist(7),
    Contrast(8),
    ContrastUpperHalf(9),
    ContrastLowerHalf(10),
    DualAfMain(11),
    DualAfAsist(12),
    NonDualAfMain(13),
    NonDualAfAssist(14),
    Yoshina(15),
    Cross(16);
    
    private int mType;

    EnumAfFrameType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * This int overload sits beside the built-in valueOf(String), which matches constant names
     * instead. A search over values() returns Cross for 16; for 17 the loop ends without a match,
     * AdbAssert is called, and Undefined is returned if that call comes back.
     */
    public static EnumAfFrameType valueOf(int arg) {
        EnumAfFrameType[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumAfFrameType struct = enums[i];
            if (struct.getType() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined AF frame type [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
