/*
 * Converts integer face frame type codes 0 to 7 into enum constants and back through getType,
 * falling back to Undefined for codes no constant carries.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumFaceFrameType {
    Undefined(0),
    Detection(1),
    AutoFocus(2),
    Personal(3),
    Smile(4),
    Selection(5),
    AutoFocusSelection(6),
    SmileSlection(7);
    
    private int mType;

    EnumFaceFrameType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * valueOf(6) returns AutoFocusSelection; codes such as -1 or 8 find no match, are reported
     * through AdbAssert, and then give Undefined.
     */
    public static EnumFaceFrameType valueOf(int arg) {
        EnumFaceFrameType[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumFaceFrameType struct = enums[i];
            if (struct.getType() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined face frame type [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
