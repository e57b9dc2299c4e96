package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * Types of movie shooting mode color gamuts.
 *
 * @param value the long value.
 * @param string string representation.
 */
@Suppress("EnumEntryName")
enum class EnumMovieShootingModeColorGamut(val value: Long, private val string: String) {
    /**
     * Entries must differ in their low byte, because valueOf compares only those 8 bits.
     */
    UNDEFINED(0x0, "Undefined"), S_GAMUT3_CINE(0x0001, "S-Gamut3.Cine"), S_GAMUT3(0x0002, "S-Gamut3");

    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * Only 8 bits are compared: 0x0101 matches S_GAMUT3_CINE and 0x0100 matches UNDEFINED.
         */
        private const val VALUE_MASK = 0xFF.toLong()

        /**
         * Returns EnumMovieShootingModeColorGamut object for a long value
         *
         * @param value the long value
         * @return EnumMovieShootingModeColorGamut object
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMovieShootingModeColorGamut {
            for (e in values()) {
                if ((e.value and VALUE_MASK) == (value and VALUE_MASK)) {
                    return e
                }
            }
            return UNDEFINED
        }

        /**
         * Returns EnumMovieShootingModeColorGamut object for a string value
         *
         * @param string the string value
         * @return EnumMovieShootingModeColorGamut object
         */
        @JvmStatic
        fun parse(string: String): EnumMovieShootingModeColorGamut {
            for (e in values()) {
                if (e.string == string) {
                    return e
                }
            }
            return UNDEFINED
        }
    }
}
