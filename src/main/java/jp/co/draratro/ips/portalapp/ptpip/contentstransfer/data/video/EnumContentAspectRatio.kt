package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for the aspect ratio of video stream of a source content.
 */
enum class EnumContentAspectRatio(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x00),

    RATIO_4_TO_3(0x01),
    RATIO_16_TO_9(0x02),
    RATIO_3_TO_2(0x03),
    RATIO_1_TO_1(0x04),
    RATIO_17_TO_9(0x05),
    RATIO_256_TO_135(0x06);

    companion object {

        /**
         * Convert Integer to EnumContentAspectRatio.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentAspectRatio corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentAspectRatio {
            val list = EnumSet.allOf(EnumContentAspectRatio::class.java)
            // Matching is on the value field, not the ordinal, so reordering entries is harmless.
            // Any code outside 0x01 to 0x06 yields UNSPECIFIED instead of throwing.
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
