package jp.co.draratro.ips.portalapp.ptpip.property.value

@Suppress("EnumEntryName")
enum class EnumMovieRecSelfTimerContinuous(val value: Long, val string: String) {
    Off(0x00, "OFF"),
    On(0x01, "ON"),
    Undefined(0xFF, "Undefined");

    companion object {
        /**
         * Finds an EnumMovieRecSelfTimerContinuous for the specified value.
         * @param value A value used to find from.
         * @return A EnumMovieRecSelfTimerContinuous when found, otherwise Undefined.
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMovieRecSelfTimerContinuous {
            for (e in values()) {
                // No masking is applied, so 0x101 gives Undefined rather than On.
                if (e.value == value) {
                    return e
                }
            }
            return Undefined
        }

        @JvmStatic
        fun parse(string: String): EnumMovieRecSelfTimerContinuous {
            for (e in values()) {
                // Comparison is case-sensitive, so "On" or "off" return Undefined without
                // asserting.
                if (e.string == string) {
                    return e
                }
            }
            return Undefined
        }
    }
}
