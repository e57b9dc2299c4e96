/*
 * Maps iris mode setting codes and their descriptions to the three enum constants. valueOf
 * compares the full code with value, and parse compares text with description. Because toString
 * returns description, its output parses back to the same constant. Unmatched input is reported
 * through AdbAssert and yields Undefined.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/** アイリスモード設定列挙体  */
enum class EnumIrisModeSetting
/**
 * コンストラクタ
 * @param value 値
 * @param description 値の概要
 */
(

    /** 値  */
    val value: Long,

    /** 値の概要  */
    val description: String) {

    /** 不明  */
    Undefined(0x0000L, "Undefined"),

    /** 自動  */
    Automatic(0x0001L, "Automatic"),

    /** 手動  */
    Manual(0x0002L, "Manual");

    override fun toString(): String {
        return description
    }

    companion object {

        /**
         * アイリスモード設定値に対して、列挙体の値となる１オブジェクトを返す。<br></br>
         * 設定値に対応する値が存在しない場合には、列挙体の値Undefinedに対応するオブジェクトを返す。
         *
         * @param _value アイリスモード設定値
         * @return 対応するEnum
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumIrisModeSetting {
            for (eValue in EnumIrisModeSetting.values()) {
                // No mask is applied, so a code with any extra high bit set, such as 0x0101,
                // matches neither Automatic nor Manual and falls through to Undefined.
                if (eValue.value == _value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * アイリスモード設定文字列から、対応する列挙体の値となる１オブジェクトを返す。<br></br>
         * 文字列が存在しない場合には、列挙体の値Undefinedに対応するオブジェクトを返す。
         *
         * @param _value アイリスモード設定文字列
         * @return 対応するEnum
         */
        @JvmStatic
        fun parse(_value: String): EnumIrisModeSetting {
            for (eValue in EnumIrisModeSetting.values()) {
                // Matching is exact and case-sensitive, so "manual" ends at the assert and returns
                // Undefined.
                if (eValue.description == _value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown description [$_value]")
            return Undefined
        }
    }
}
