package jp.co.draratro.ips.portalapp.ptpip.property.value

@Suppress("EnumEntryName")
enum class EnumMovieRecSelfTimerStatus(val value: Long, val string: String) {
    Idle(0x00, "Idle"),
    /**
     * The display text contains a space, so parse needs "Counting down" exactly.
     */
    Countdown(0x01, "Counting down"),
    Undefined(0xFF, "Undefined");

    companion object {
        /**
         * Finds an EnumMovieRecSelfTimerStatus for the specified value.
         * @param value A value used to find from.
         * @return A EnumMovieRecSelfTimerStatus when found, otherwise Undefined.
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMovieRecSelfTimerStatus {
            for (e in values()) {
                // Exact match, so 0xFF and any unknown code both give Undefined.
                if (e.value == value) {
                    return e
                }
            }
            return Undefined
        }

        @JvmStatic
        fun parse(string: String): EnumMovieRecSelfTimerStatus {
            for (e in values()) {
                if (e.string == string) {
                    return e
                }
            }
            return Undefined
        }
    }
}
