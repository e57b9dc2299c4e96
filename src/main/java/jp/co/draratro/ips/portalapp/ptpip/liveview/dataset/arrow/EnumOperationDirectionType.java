/*
 * Maps integer operation direction codes 0 to 4 to Undefined, Up, Down, Left and Right, and back
 * through getType.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumOperationDirectionType {
    Undefined(0),
    Up(1),
    Down(2),
    Left(3),
    Right(4);
    
    private int mType;

    EnumOperationDirectionType(int type) {
        this.mType = type;
    }

    public int getType() {
        return this.mType;
    }

    /**
     * Linear search over values(): valueOf(4) returns Right, while a code such as 7 finds no
     * match, is reported through AdbAssert, and falls back to Undefined if that call returns.
     */
    public static EnumOperationDirectionType valueOf(int arg) {
        EnumOperationDirectionType[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumOperationDirectionType struct = enums[i];
            if (struct.getType() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined operation direction type [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
