/*
 * Maps the image transfer size codes to display labels. Lookup works either by numeric code
 * through valueOf or by label text through parse, and both fall back to Undefined.
 */
package jp.co.draratro.ips.portalapp.ptpip.property.value

import kotlin.jvm.JvmStatic

/**
 * The enum for map image transfer size to PTPIP protocol
 */
enum class EnumStillImageTransSize constructor(val value: Long, val string: String) {
    Undefined(0x00L, "Undefined"),
    Original(0x01L, "Original"),
    SmallSizeJpeg(0x02L, "Smail Size JPEG");

    override fun toString(): String {
        return string
    }

    companion object {
        @JvmStatic
        fun valueOf(value: Long): EnumStillImageTransSize {
            // Code 0 matches Undefined itself, so it gives the same result as an unknown code.
            for (size in values()) {
                if (size.value == value) {
                    return size
                }
            }
            return Undefined
        }

        @JvmStatic
        fun parse(string: String): EnumStillImageTransSize {
            // The input must equal a label character for character as declared here, so
            // parse("Original") returns Original and anything else returns Undefined.
            for (size in values()) {
                if (size.string == string) {
                    return size
                }
            }
            return Undefined
        }
    }
}
