/*
 * Maps the 16-bit language code of a caution dataset to an enum constant.
 * CautionInfoDataset.valueOf passes the code as an unsigned short, so inputs fall in 0 to 0xFFFF.
 */
package jp.co.draratro.ips.portalapp.ptpip.caution.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * 注意喚起の動的メッセージで利用する言語を定義する列挙型
 */
public enum EnumCautionLanguage {
    /**
     * Returned when no constant matches. Its own value is 0xFFFF, so a wire code of 0xFFFF also
     * resolves here directly, without reaching the assertion.
     */
    UNDEFINED(0xFFFF),
    ENGLISH(0x0000),
    JAPANESE(0x0001),
    FRENCH(0x0002),
    GERMAN(0x0003),
    SPANISH(0x0004),
    ITALIAN(0x0005),
    PORTUGUESE(0x0006),
    SIMPLIFIEDCHINESE(0x0007),
    TRADITIONALCHINESE(0x0008),
    ARABIC(0x0009),
    KOREAN(0x000A),
    DUTCH(0x000B),
    RUSSIAN(0x000C),
    THAI(0x000D),
    PERSIAN(0x000E),
    HUNGARIAN(0x000F),
    CZECH(0x0010),
    POLISH(0x0011),
    SWEDISH(0x0012),
    NORWEGIAN(0x0013),
    TURKISH(0x0014),
    GREEK(0x0015),
    ROMANIAN(0x0016),
    MALAY(0x0017),
    INDONESIA(0x0018),
    FINNISH(0x0019),
    CROATIAN(0x001A),
    DANISH(0x001B),
    BULGARIAN(0x001C),
    VIETNAMESE(0x001D),
    UKRAINIAN(0x001E),
    BRAZILIANPORTUGUESE(0x001F),
    CANADIANFRENCH(0x0020),
    HINDI(0x0023),
    ;

    /** 定義値 */
    private int mLanguage;

    private EnumCautionLanguage(final int language) {
        this.mLanguage = language;
    }

    /**
     * 定義値を返却する
     * @return 定義値
     */
    public int getLanguage() {
        return mLanguage;
    }

    /**
     * 定義値から列挙型の値を返却する
     * @param value 定義値
     * @return 列挙型の値
     */
    public static EnumCautionLanguage valueOf(final int value) {
        // Scans every constant in declaration order and returns the first match. For example,
        // 0x0023 returns HINDI, while 0x0021, which no constant holds, falls through to the
        // assertion and yields UNDEFINED.
        for (final EnumCautionLanguage type : EnumCautionLanguage.values()) {
            if (type.getLanguage() == value) {
                return type;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown language ["+ ObjectUtil.toHexString(value) + "]");
        return UNDEFINED;
    }
}
