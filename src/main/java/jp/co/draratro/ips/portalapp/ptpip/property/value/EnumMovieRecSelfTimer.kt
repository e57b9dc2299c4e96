package jp.co.draratro.ips.portalapp.ptpip.property.value

@Suppress("EnumEntryName")
enum class EnumMovieRecSelfTimer(val value: Long, val string: String) {
    /**
     * Here 0x00 is Off rather than Undefined, so a zero code reads as a real setting.
     */
    Off(0x00, "OFF"),
    On(0x01, "ON"),
    Undefined(0xFF, "Undefined");

    companion object {
        /**
         * Finds an EnumMovieRecSelfTimer for the specified value.
         * @param value A value used to find from.
         * @return A EnumMovieRecSelfTimer when found, otherwise Undefined.
         */
        @JvmStatic
        fun valueOf(value: Long): EnumMovieRecSelfTimer {
            // Exact comparison, so 0x100 gives Undefined, not Off.
            for (e in values()) {
                if (e.value == value) {
                    return e
                }
            }
            return Undefined
        }

        @JvmStatic
        fun parse(string: String): EnumMovieRecSelfTimer {
            for (e in values()) {
                if (e.string == string) {
                    return e
                }
            }
            return Undefined
        }
    }
}
