package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for the GOP structure of a video stream in source content.
 */
enum class EnumContentGopStructure(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x00),

    LONG_GOP(0x01),
    INTRA_FRAME(0x02);

    companion object {

        /**
         * Convert Integer to EnumContentGopStructure.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentGopStructure corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentGopStructure {
            val list = EnumSet.allOf(EnumContentGopStructure::class.java)
            // Only 0x01 and 0x02 map to real structures. 0x00 and every unlisted code both return
            // UNSPECIFIED, so callers cannot tell missing data from unknown data.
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
