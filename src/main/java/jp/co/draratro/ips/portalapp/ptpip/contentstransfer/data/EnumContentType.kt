/*
 * Maps a 32-bit content type code to its constant by linear search of the declared values, so
 * 0x00000004 gives M4STYLE and 0x00000010 gives PXSTYLE.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * コンテンツ種別情報
 */
enum class EnumContentType(val value: Int) {
    /** コンテンツ種別情報が未設定 */
    UNSPECIFIED(0x00000000),

    /** コンテンツがDCF形式 */
    DCF(0x00000001),

    /** コンテンツがMPEG-4形式(MPEG-4 Video Stream(SeperateAVC)) */
    M4STYLE(0x00000004),

    /** コンテンツがデジタルシネマ形式(XAVC Video Stream) */
    XDSTYLE(0x00000008),

    /** コンテンツがオリジナル形式(PlayMemories Studio専用形式) */
    PXSTYLE(0x00000010);

    companion object {
        fun valueOf(inValue: Int): EnumContentType {
            for (enumContentType in values()) {
                if (enumContentType.value == inValue) {
                    return enumContentType
                }
            }
            // An unknown code, including combined bits such as 0x00000005, matches no constant. It
            // is reported in eight-digit hex, and UNSPECIFIED is returned if that call comes back.
            AdbAssert.shouldNeverReachHere("Invalid ContentType: ${StringUtils.format("0x%08X", inValue)}")
            return UNSPECIFIED
        }
    }
}
