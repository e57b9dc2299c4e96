package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for the color format of a video stream in a source content.
 */
enum class EnumContentColorFormat(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x00),

    /** YUV 4:2:0 */
    YC420(0x01),

    /** YUV 4:1:1 */
    YC411(0x02),

    /** YUV 4:2:2 */
    YC422(0x03),

    /** RGB 4:4:4 */
    RGB444(0x11),

    /** RGBA 4:4:4:4 */
    RGBA4444(0x12);

    companion object {

        /**
         * Convert Integer to EnumContentColorFormat.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentColorFormat corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentColorFormat {
            val list = EnumSet.allOf(EnumContentColorFormat::class.java)
            // YC and RGB codes are not contiguous (0x03, then 0x11), so lookup compares exact
            // values. Gaps such as 0x04 or 0x10 yield UNSPECIFIED rather than a neighbouring
            // format.
            for (v in list) {
                if (v.value == inValue) {
                    return v
                }
            }

            // A invalid value
            return UNSPECIFIED
        }
    }
}
