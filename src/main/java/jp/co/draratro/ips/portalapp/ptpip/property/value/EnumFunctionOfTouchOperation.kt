/*
 * Converts touch-operation function codes and their display strings to enum constants. valueOf
 * compares the low 16 bits of a code with value, and parse compares text with string exactly.
 * Either lookup reports unmatched input through AdbAssert before returning UNDEFINED. The codes
 * run from 0x0 to 0xB in declaration order.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/** ファンクションオブタッチ操作の Enum */
enum class EnumFunctionOfTouchOperation(

    /** 値  */
    val value: Long,

    /** 文字列  */
    val string: String) {

    /**
     * UNDEFINED is both the constant for code 0 and the fallback result, so the return value alone
     * does not tell a real zero from an unknown input.
     */
    UNDEFINED(0x00000000000000000L, "Undefined"),
    OFF(0x00000000000000001L, "OFF"),
    TOUCH_SHUTTER(0x00000000000000002L, "Touch Shutter"),
    TOUCH_FOCUS(0x00000000000000003L, "Touch Focus"),
    TOUCH_TRACKING(0x00000000000000004L, "Touch Tracking"),
    TOUCH_AE(0x00000000000000005L, "Touch AE"),
    TOUCH_SHUTTER_AND_TOUCH_AE_ON(0x00000000000000006L, "Touch Shutter + Touch AE ON"),
    TOUCH_SHUTTER_AND_TOUCH_AE_OFF(0x00000000000000007L, "Touch Shutter + Touch AE OFF"),
    TOUCH_FOCUS_AND_TOUCH_AE_ON(0x00000000000000008L, "Touch Focus + Touch AE ON"),
    TOUCH_FOCUS_AND_TOUCH_AE_OFF(0x00000000000000009L, "Touch Focus + Touch AE OFF"),
    TOUCH_TRACKING_AND_TOUCH_AE_ON(0x0000000000000000aL, "Touch Tracking + Touch AE ON"),
    TOUCH_TRACKING_AND_TOUCH_AE_OFF(0x0000000000000000bL, "Touch Tracking + Touch AE OFF");

    companion object {
        /**
         * Longの値からファンクションオブタッチの列挙型を取得する。
         *
         * @param _value Longの値
         * @return ファンクションオブタッチの列挙型
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumFunctionOfTouchOperation {
            // Masking keeps only bits 0 to 15, so 0x10003 becomes 0x0003 and matches TOUCH_FOCUS,
            // and any higher bits are ignored.
            val value = 0xFFFFL and _value
            for (eValue in EnumFunctionOfTouchOperation.values()) {
                if (value == eValue.value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[" + ObjectUtil.toHexString(_value) + "]")
            return UNDEFINED
        }

        /**
         * ファンクションオブタッチの文字列からファンクションオブタッチの列挙型を取得する。
         *
         * @param _str パース対象文字列
         * @return パースしたファンクションオブタッチの列挙型
         */
        @JvmStatic
        fun parse(_str: String): EnumFunctionOfTouchOperation {
            for (eValue in EnumFunctionOfTouchOperation.values()) {
                // This compares against string rather than toString(). toString is not overridden
                // here and returns the constant name, so "Touch Focus" matches but "TOUCH_FOCUS"
                // does not.
                if (_str == eValue.string) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("Unknown value[$_str]")
            return UNDEFINED
        }
    }
}
