package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for 'Color Primaries' of video stream of source content.
 */
enum class EnumRdd18MetaColorPrimaries(val value: Int) {

    /**
     * 0x0000 is a valid entry, not a marker, so only unlisted codes and 0xFFFF itself produce
     * INVALID_VALUE.
     */
    DETERMINED_BY_THE_OTHER_PROPERTIES(0x0000),
    ITU_R_BT_REC_709_COLOR_PRIMARIES(0x0031),
    ITU_R_BT_REC_2020_COLOR_PRIMARIES(0x0032),
    SONY_GAMUT_FOR_S_LOG(0x0033),
    SONY_GAMUT3_FOR_S_LOG3(0x0034),
    SONY_GAMUT3_FOR_R709_DCI_P3(0x0035),

    UNKNOWN_STANDARD(0x003F),
    STILL_S_RGB(0xF000),

    // An invalid value
    INVALID_VALUE(0xFFFF);

    companion object {

        /**
         * Convert Integer to EnumRdd18MetaColorPrimaries.
         *
         * @param inValue the Integer value.
         *
         * @return EnumRdd18MetaColorPrimaries corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumRdd18MetaColorPrimaries {
            val list = EnumSet.allOf(EnumRdd18MetaColorPrimaries::class.java)
            // The first declared match wins. Values here are unique, so declaration order does not
            // affect the result.
            for (v in list) {
                if (v.value == inValue) {
                    return v
                }
            }

            // An invalid value
            return INVALID_VALUE
        }
    }
}
