package jp.co.draratro.ips.portalapp.ptpip.property.value

@Suppress("EnumEntryName")
enum class EnumMonitorLUTSetting(val value: Long, private val string: String) {
    Undefined(0x00, "Undefined"),
    OFF(0x01, "OFF"),
    ON(0x02, "ON");

    /**
     * Returns the same text parse() matches, so parse(x.toString()) gives x back.
     */
    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * Finds an EnumMonitorLUTSetting for the specified value.
         * @param value A value used to find from.
         * @return A EnumMonitorLUTSetting when found, otherwise Undefined.
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMonitorLUTSetting {
            for (e in values()) {
                // Exact match with no masking, and 0x00 is Undefined, so a zero code and an
                // unknown code both give Undefined.
                if (e.value == value) {
                    return e
                }
            }
            return Undefined
        }

        @JvmStatic
        fun parse(string: String): EnumMonitorLUTSetting {
            for (e in values()) {
                if (e.string == string) {
                    return e
                }
            }
            return Undefined
        }
    }
}
