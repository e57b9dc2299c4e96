package jp.co.draratro.ips.portalapp.ptpip.property.value

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil
import kotlin.jvm.JvmStatic

enum class EnumGainControlSetting(

    /** Value  */
    val value: Long,

    /** A string to indicate this value.  */
    val description: String
) {
    Undefined(0x0000L, "Undefined"),
    Automatic(0x0001L, "Automatic"),
    Manual(0x0002L, "Manual");

    /**
     * parse matches this same description, so toString output round-trips through parse.
     */
    override fun toString(): String {
        return description
    }

    companion object {
        /**
         * Returns an [EnumGainControlSetting] corresponding to a specified value.
         *
         * @param _value Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumGainControlSetting {
            // The comparison is exact with no masking. A value like 0x0101 is unknown and falls
            // through to the assertion and Undefined.
            for (value in values()) {
                if (value.value == _value) {
                    return value
                }
            }
            AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(_value) + "]")
            return Undefined
        }

        /**
         * Returns an [EnumGainControlSetting] corresponding to a string.
         *
         * @param desc Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun parse(desc: String): EnumGainControlSetting {
            for (value in values()) {
                if (value.description == desc) {
                    return value
                }
            }
            AdbAssert.shouldNeverReachHere("unknown description [$desc]")
            return Undefined
        }
    }
}
