package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for the scan type of video stream of a source content.
 */
enum class EnumContentScanType(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x00),

    INTERLACE(0x01),
    PROGRESSIVE(0x02),
    PSEUDO_PROGRESSIVE(0x03),
    TRUE_PROGRESSIVE(0x04);

    companion object {

        /**
         * Convert Integer to EnumContentScanType.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentScanType corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentScanType {
            val list = EnumSet.allOf(EnumContentScanType::class.java)
            // Lookup compares the value field, so inputs outside 0x01 to 0x04 return UNSPECIFIED
            // instead of throwing. The three progressive variants stay distinct results.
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
