/*
 * Maps the 16-bit caution type code of a caution dataset to an enum constant. valueOf scans every
 * constant, so 0x0002 gives STAY, and any code outside 0 to 3 and 0xFFFF gives UNDEFINED after the
 * assertion.
 */
package jp.co.draratro.ips.portalapp.ptpip.caution.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * 注意喚起種別を定義する列挙型
 */
public enum EnumCautionType {
    UNDEFINED(0xFFFF),
    EXCLUSION(0x0000),
    TRIGGER(0x0001),
    STAY(0x0002),
    OTHERS(0x0003),
    ;

    /** 定義値 */
    private int mType;

    private EnumCautionType(final int type) {
        this.mType = type;
    }

    /**
     * 定義値を返却する
     * @return 定義値
     */
    public int getType() {
        return mType;
    }

    /**
     * 定義値から列挙型の値を返却する
     * @param value 定義値
     * @return 列挙型の値
     */
    public static EnumCautionType valueOf(final int value) {
        for (final EnumCautionType type : EnumCautionType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }

        // After the report, UNDEFINED is returned rather than null, so callers always receive a
        // constant.
        AdbAssert.shouldNeverReachHere("unknown type ["+ ObjectUtil.toHexString(value) + "]");
        return UNDEFINED;
    }
}
