package jp.co.draratro.ips.portalapp.ptpip.property.value

import kotlin.jvm.JvmStatic

/** Gain Base ISO Sensitivity  */
enum class EnumGainBaseISOSensitivity(

    /** Value  */
    val value: Long,

    /** A string to indicate this value.  */
    val string: String) {

    Undefined(0x0000L, "Undefined"),
    High(0x0001L, "High"),
    Low(0x0002L, "Low");

    companion object {
        /**
         * Returns an [EnumGainBaseISOSensitivity] corresponding to a specified value.
         *
         * @param _value Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun valueOf(_value: Long): EnumGainBaseISOSensitivity {
            for (value in values()) {
                if (value.value == _value) {
                    return value
                }
            }
            // Unlike the sibling enums, an unknown value returns Undefined silently, with no
            // assertion.
            return Undefined
        }

        /**
         * Returns an [EnumGainBaseISOSensitivity] corresponding to a string.
         *
         * @param string Value
         * @return Corresponding Enum
         */
        @JvmStatic
        fun parse(string: String): EnumGainBaseISOSensitivity {
            for (value in values()) {
                // toString is not overridden, so this matches constant names. They currently equal
                // the string values, but renaming a constant changes what parse accepts.
                if (value.toString() == string) {
                    return value
                }
            }
            return Undefined
        }
    }
}
