/*
 * Maps integer data-binary type codes to constants through a linear search in `valueOf(int)`,
 * which overloads the enum's own `valueOf(String)`.
 */
package jp.co.draratro.ips.portalapp.ptpip.settingfile;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * DataBinaryType
 *
 */
public enum EnumDataBinaryType {
    Undefined(-1),
    Invalid(0),
    PasswordUtf8(1),
    ;

    private EnumDataBinaryType(final int value) {
        mType = value;
    }

    /** データバイナリの種別値 */
    private int mType;
    public int getType() {
        return mType;
    }

    /**
     * For example, 1 gives PasswordUtf8, and -1 gives Undefined without an assertion. An unmatched
     * 5 triggers `shouldNeverReachHere` and then still returns Undefined.
     */
    public static EnumDataBinaryType valueOf(final int value) {
        for (EnumDataBinaryType type : values()) {
            if (type.getType() == value) {
                return type;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown result [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

}
