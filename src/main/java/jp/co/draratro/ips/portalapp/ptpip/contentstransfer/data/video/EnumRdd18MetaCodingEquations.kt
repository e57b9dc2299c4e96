package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for 'Coding Equations' of video stream of source content.
 */
enum class EnumRdd18MetaCodingEquations(val value: Int) {

    /**
     * Code 0x0000 is a real entry here, not an unset marker. Unknown codes fall back to
     * INVALID_VALUE instead.
     */
    DETERMINED_BY_COLOR_PRIMARIES_PROPERTIES(0x0000),
    ITU_R_BT_REC_601_CODING_EQUATIONS(0x0001),
    ITU_R_BT_REC_709_CODING_EQUATIONS(0x0002),
    ITU_R_BT_REC_2020_NON_CONSTANT_LUMINANCE(0x0005),
    UNKNOWN_STANDARD(0x000F),

    /**
     * This matches only the unsigned value 0xF000 (61440). A sign-extended negative Int yields
     * INVALID_VALUE.
     */
    STILL_S_RGB(0xF000),

    // An invalid value
    INVALID_VALUE(0xFFFF);

    companion object {

        /**
         * Convert Integer to EnumRdd18MetaCodingEquations.
         *
         * @param inValue the Integer value.
         *
         * @return EnumRdd18MetaCodingEquations corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumRdd18MetaCodingEquations {
            val list = EnumSet.allOf(EnumRdd18MetaCodingEquations::class.java)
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
