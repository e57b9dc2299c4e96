package jp.co.draratro.ips.portalapp.ptpip.property.value

@Suppress("EnumEntryName")
enum class EnumMovieShootingMode(val value: Long, private val string: String) {
    /**
     * UNDEFINED is 0x0 and listed first, so a code whose low 16 bits are zero, such as 0x10000,
     * matches it directly.
     */
    UNDEFINED(0x0, "Undefined"),
    OFF(0x0001, "OFF"),
    SDR(0x0101, "SDR"),
    HDR(0x0201, "HDR"),
    CINE_EI(0x0301, "Cine EI"),
    CINE_EI_QUICK(0x0302, "Cine EI Quick"),
    CUSTOM(0x0401, "Custom"),
    FLEXIBLE_ISO(0x0501, "Flexible ISO");

    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * Only the low 16 bits are compared, so 0x10301 matches CINE_EI.
         */
        private const val VALUE_MASK = 0xFFFF.toLong()

        /**
         * Finds an EnumMovieShootingMode for the specified value.
         * @param value A value used to find from.
         * @return A EnumMovieShootingMode when found, otherwise Undefined.
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMovieShootingMode {
            for (e in values()) {
                // The first entry whose masked value matches wins, so every entry must be unique
                // within the low 16 bits.
                if ((e.value and VALUE_MASK) == (value and VALUE_MASK)) {
                    return e
                }
            }
            return UNDEFINED
        }

        /**
         * Parse string to EnumMovieShootingMode value
         * @param string string check
         * @return The EnumMovieShootingMode of string
         */
        @JvmStatic
        fun parse(string: String): EnumMovieShootingMode {
            for (e in values()) {
                if (e.string == string) {
                    return e
                }
            }
            return UNDEFINED
        }
    }
}
