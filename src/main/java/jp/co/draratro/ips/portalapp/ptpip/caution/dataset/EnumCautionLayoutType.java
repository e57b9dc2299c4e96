/*
 * Maps the 16-bit layout code of a caution dataset to an enum constant. CautionInfoDataset.valueOf
 * reads the code as an unsigned short in the range 0 to 0xFFFF and resolves it through valueOf
 * below.
 */
package jp.co.draratro.ips.portalapp.ptpip.caution.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * 注意喚起のレイアウト種別を定義する列挙型
 */
public enum EnumCautionLayoutType {
    /**
     * Returned for any code that has no constant. A code of 0xFFFF matches this constant itself,
     * so it yields UNDEFINED without reaching the assertion.
     */
    UNDEFINED(0xFFFF),
    NONE(0x0000),
    TRIGGER(0x0001),
    TRIGGER_REASON(0x0002),
    TRIGGER_BRIEFREASON(0x0003),
    TRIGGER_MSG(0x0004),
    TRIGGER_BTN(0x0005),
    TRIGGER_CAMMSG(0x0006),
    TRIGGER_OPEN(0x0007),
    TRIGGER_LINEOUT(0x0008),
    STAY(0x0009),
    STAY_ACCESSING(0x000A),
    STAY_SYSTEMERR(0x000B),
    EXCLUSION(0x000C),
    EXCLUSION_ICON(0x000D),
    EXCLUSION_SYSTEMERR(0x000E),
    EXCLUSION_APO_NORMAL(0x000F),
    EXCLUSION_APO_NORMAL_BATT(0x0010),
    EXCLUSION_APO_NORMAL_ERR(0x0011),
    TRIGGER_DIALOG(0x0012),
    TRIGGER_APO_SPECIAL_DIALOG(0x0013),
    TRIGGER_APO_SPECIAL(0x0014),
    TRIGGER_MSG_LENS(0x0015),
    TRIGGER_MSG_CARD(0x0016),
    TRIGGER_MSG_APO_SPECIAL(0x0017),
    TRIGGER_MSG_DIALOG(0x0018),
    TRIGGER_MSG_APO_SPECIAL_DIALOG(0x0019),
    TRIGGER_MSG_FULL(0x001A),
    TRIGGER_ALERT(0x001B),
    TRIGGER_REASON_TRIPLE_STRING(0x001C),
    TRIGGER_REASON_QUAD_STRING(0x001D),
    ;

    /** 定義値 */
    private int mType;

    private EnumCautionLayoutType(final int type) {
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
    public static EnumCautionLayoutType valueOf(final int value) {
        // Scans the constants in declaration order and returns the first whose value equals the
        // input, so 0x001D gives TRIGGER_REASON_QUAD_STRING. Codes above 0x001D, other than
        // 0xFFFF, match nothing.
        for (final EnumCautionLayoutType type : EnumCautionLayoutType.values()) {
            if (type.getType() == value) {
                return type;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown type ["+ ObjectUtil.toHexString(value) + "]");
        return UNDEFINED;
    }
}
