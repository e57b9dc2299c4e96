/*
 * Holds one access point list result decoded from byte codes, with nested enums that each map a
 * raw byte, or a byte array for the fail cause, to a named entry. Every enum has an Undefined
 * entry holding 0xFF, and its valueOf returns Undefined when no entry matches, so unknown codes
 * never throw. The data class gives every field except result and failCause a default of Undefined
 * or an empty SSID.
 */
package jp.co.draratro.ips.portalapp.btconnection

/**
 * Only result and failCause are required, so ApListInfo(EnumResult.Failed,
 * EnumFailCause.StatusError) is a valid entry with an empty SSID and Undefined details.
 */
data class ApListInfo (
    val result: EnumResult,
    val failCause: EnumFailCause,
    val ssid: String = "",
    val frequency: EnumFrequency = EnumFrequency.Undefined,
    val signal: EnumSignal = EnumSignal.Undefined,
    val securityType: EnumSecurityType = EnumSecurityType.Undefined,
    val registeredStatus: EnumRegisteredStatus = EnumRegisteredStatus.Undefined
) {
    /**
     * Lists every property like the generated data class toString, but without the class name and
     * surrounding parentheses.
     */
    override fun toString(): String {
        return "result=$result, failCause=$failCause, ssid=$ssid, frequency=$frequency, signal=$signal, " +
            "securityType=$securityType, registeredStatus=$registeredStatus"
    }

    /**
     * EnumFailCause type
     */
    enum class EnumFailCause(private val value: ByteArray) {
        /**
         * Matching uses contentEquals, so length and every byte must agree; for example 00 00 00
         * 01 gives StatusError, while the three bytes 00 00 01 give Undefined.
         */
        Undefined(byteArrayOf(0xFF.toByte())),

        /** None */
        None(byteArrayOf(
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte())),

        /** StatusError */
        StatusError(byteArrayOf(
            0x00.toByte(),
            0x00.toByte(),
            0x00.toByte(),
            0x01.toByte())),

        /** ParameterError */
        ParameterError(byteArrayOf(
        )),

        /** InProgressError */
        InProgressError(byteArrayOf(
        ));

        companion object {
            @JvmStatic
            fun valueOf(value: ByteArray): EnumFailCause {
                // Scans entries in declaration order and returns the first whose array content
                // equals the input; values() builds a fresh array on each call.
                for (enu in values()) {
                    if (enu.value.contentEquals(value)) {
                        return enu
                    }
                }
                return Undefined
            }
        }
    }

    /**
     * EnumFrequency type
     */
    enum class EnumFrequency(private val value: Byte) {
        /**
         * Codes run from 0x00 to 0x03; for example 0x02 gives Freq5G, while 0x04 matches nothing
         * and valueOf returns Undefined.
         */
        Undefined(0xFF.toByte()),

        /** Invalid */
        Invalid(0x00.toByte()),

        /** 2.4GHz */
        Freq24G(0x01.toByte()),

        /** 5GHz */
        Freq5G(0x02.toByte()),

        /** Reserved */
        Reserved(0x03.toByte());

        companion object {
            @JvmStatic
            fun valueOf(value: Byte): EnumFrequency {
                // Compares bytes with ==, so an input of 0xFF also lands on Undefined because that
                // entry holds it.
                for (enu in values()) {
                    if (enu.value == value) {
                        return enu
                    }
                }
                return Undefined
            }
        }
    }

    /**
     * EnumRegisteredStatus type
     */
    enum class EnumRegisteredStatus(private val value: Byte) {
        /**
         * For example 0x03 gives PriorityRegistered, and 0x05 gives Undefined.
         */
        Undefined(0xFF.toByte()),

        /** Invalid */
        Invalid(0x00.toByte()),

        /** NotRegistered */
        NotRegistered(0x01.toByte()),

        /** Registered */
        Registered(0x02.toByte()),

        /** PriorityRegistered */
        PriorityRegistered(0x03.toByte());

        companion object {
            @JvmStatic
            fun valueOf(value: Byte): EnumRegisteredStatus {
                for (enu in values()) {
                    if (enu.value == value) {
                        return enu
                    }
                }
                return Undefined
            }
        }
    }

    /**
     * EnumResult type
     */
    enum class EnumResult(private val value: Byte) {
        /**
         * For example 0x03 gives Canceled, and 0x04 gives Undefined.
         */
        Undefined(0xFF.toByte()),

        /** Invalid */
        Invalid(0x00.toByte()),

        /** ApList */
        ApList(0x01.toByte()),

        /** Failed */
        Failed(0x02.toByte()),

        /** Canceled */
        Canceled(0x03.toByte());

        companion object {
            @JvmStatic
            fun valueOf(value: Byte): EnumResult {
                for (enu in values()) {
                    if (enu.value == value) {
                        return enu
                    }
                }
                return Undefined
            }
        }
    }

    /**
     * EnumSecurityType type
     */
    enum class EnumSecurityType(private val value: Byte) {
        /**
         * Codes run from 0x00 to 0x05; for example 0x04 gives WPA2, and 0x06 gives Undefined.
         */
        Undefined(0xFF.toByte()),

        /** Invalid */
        Invalid(0x00.toByte()),

        /** None */
        None(0x01.toByte()),

        /** WEP */
        WEP(0x02.toByte()),

        /** WPA */
        WPA(0x03.toByte()),

        /** WPA2 */
        WPA2(0x04.toByte()),

        /** WPA3 */
        WPA3(0x05.toByte());

        companion object {
            @JvmStatic
            fun valueOf(value: Byte): EnumSecurityType {
                for (enu in values()) {
                    if (enu.value == value) {
                        return enu
                    }
                }
                return Undefined
            }
        }
    }

    /**
     * EnumSignal type
     */
    enum class EnumSignal(private val value: Byte) {
        /**
         * Codes run from 0x00 to 0x04; for example 0x02 gives Middle, and 0x05 gives Undefined.
         */
        Undefined(0xFF.toByte()),

        /** Invalid */
        Invalid(0x00.toByte()),

        /** Low */
        Low(0x01.toByte()),

        /** Middle */
        Middle(0x02.toByte()),

        /** High */
        High(0x03.toByte()),

        /** Max */
        Max(0x04.toByte());

        companion object {
            @JvmStatic
            fun valueOf(value: Byte): EnumSignal {
                for (enu in values()) {
                    if (enu.value == value) {
                        return enu
                    }
                }
                // Reached only when no entry matches, so decoding an unknown signal byte yields
                // Undefined instead of throwing.
                return Undefined
            }
        }
    }
}
