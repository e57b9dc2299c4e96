/*
 * Maps the text of an X_PTP_ContentsTransferSupport element to one of three values, falling back
 * to UNKNOWN for empty or unrecognised text.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.device.did

import android.text.TextUtils
import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * コンテンツ転送サポートを表すenumクラスです。 <br></br>
 * [DigitalImagingDescription]から参照され<br></br>
 * サポートするかしないかのプロパティを保持します。<br></br>
 */
enum class EnumContentsTransferSupport
/**
 * コンストラクタ
 *
 * @param string String
 */
private constructor(val string: String) {
    // Each constant's string is the exact text parse matches. UNKNOWN is also the starting value
    // in DigitalImagingDescription.
    UNKNOWN("Unknown"), // 未実装もこの値に含む
    ENABLE("Enable"), // 実装済
    DISABLE("Disable");

    companion object {

        /**
         * 文字定数からクラスインスタンスを生成します。<br></br>
         *
         * @param strValue 文字定数
         * @return クラスインスタンス<br></br>
         *
         * Nullは戻されず、失敗した場合はUNKNOWN<br></br>
         */
        @JvmStatic
        fun parse(strValue: String): EnumContentsTransferSupport {
            // Empty text, which nextText gives for an empty element, is reported and mapped to
            // UNKNOWN.
            if (TextUtils.isEmpty(strValue)) {
                AdbAssert.shouldNeverReachHere("value is empty.") // NON-NLS
                return UNKNOWN
            }
            // Matching is exact and case-sensitive: Enable gives ENABLE, but enable falls through
            // to UNKNOWN with an assertion. The text Unknown maps to UNKNOWN without one.
            for (support in EnumContentsTransferSupport.values()) {
                if (support.string == strValue) {
                    return support
                }
            }
            AdbAssert.shouldNeverReachHere("$strValue is unknown.") // NON-NLS
            return UNKNOWN
        }
    }

}
