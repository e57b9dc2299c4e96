/*
 * Lists the bracket exposure steps. Each step is keyed by a text value ending in "EV", and its
 * display label is the same number without that suffix.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

/**
 * The enum of StillCaptureModeEv
 */
enum class EnumStillCaptureModeEv constructor(
    val value: String,
    val string: String
) {
    Undefined("N/A", "Undefined"),

    Bracket0_3EV("0.3EV", "0.3"),
    Bracket0_5EV("0.5EV", "0.5"),
    Bracket0_7EV("0.7EV", "0.7"),
    Bracket1_0EV("1.0EV", "1.0"),
    Bracket1_3EV("1.3EV", "1.3"),
    Bracket1_5EV("1.5EV", "1.5"),
    Bracket1_7EV("1.7EV", "1.7"),
    Bracket2_0EV("2.0EV", "2.0"),
    Bracket2_3EV("2.3EV", "2.3"),
    Bracket2_5EV("2.5EV", "2.5"),
    Bracket2_7EV("2.7EV", "2.7"),
    Bracket3_0EV("3.0EV", "3.0");

    override fun toString(): String {
        return string
    }

    companion object {
        /**
         * The match is exact and case-sensitive on the keyed text, so "1.0EV" finds Bracket1_0EV
         * while "1.0" or "1.0ev" falls back to Undefined.
         */
        fun valueOf(ev: String): EnumStillCaptureModeEv {
            for (ev1 in values()) {
                if (ev1.value == ev) {
                    return ev1
                }
            }
            return Undefined
        }
    }
}
