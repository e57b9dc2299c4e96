package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

/** High Resolution Still Shooting設定列挙体  */
enum class EnumHighResolutionSSSetting(
    /** 値  */
    val value: Long,
    /** 値の概要  */
    private val string: String) {

    /** 不明  */
    Undefined(0xFFFFL, "Undefined"),

    /** OFF  */
    OFF(0x0000L, "OFF"),

    /** ON  */
    ON(0x0001L, "ON");

    /**
     * parse matches this text, so toString output round-trips through parse.
     */
    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * High Resolution Still Shooting設定値に対して、列挙体の値となる１オブジェクトを返す。<br></br>
         * 設定値に対応する値が存在しない場合には、列挙体の値Undefinedに対応するオブジェクトを返す。
         * @param _value High Resolution Still Shooting設定値
         * @return 対応するEnumHighResolutionSSSetting
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumHighResolutionSSSetting {
            for (eValue in values()) {
                // Only the low byte is compared, so 0x0101 resolves to ON. Undefined's 0xFFFF can
                // never equal a masked value, so Undefined is only ever returned as the fallback.
                if (eValue.value == 0x00FFL and _value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * High Resolution Still Shooting設定文字列から、対応する列挙体の値となる１オブジェクトを返す。<br></br>
         * 文字列が存在しない場合には、列挙体の値Undefinedに対応するオブジェクトを返す。
         * @param _value High Resolution Still Shooting設定文字列
         * @return 対応するEnumHighResolutionSSSetting
         */
        @JvmStatic
        fun parse(_value: String?): EnumHighResolutionSSSetting {
            for (eValue in values()) {
                // A null argument never matches and yields Undefined after the assertion.
                if (eValue.toString() == _value) {
                    return eValue
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [$_value]")
            return Undefined
        }
    }
}
