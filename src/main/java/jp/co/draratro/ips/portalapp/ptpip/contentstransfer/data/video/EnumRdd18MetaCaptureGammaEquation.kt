package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for 'Capture Gamma Equation' of video stream of source content.
 */
enum class EnumRdd18MetaCaptureGammaEquation(val value: Int) {

    UNSPECIFIED(0x0000),

    CINE1(0x0001),
    CINE2(0x0002),
    CINE3(0x0003),
    CINE4(0x0004),
    S_LOG(0x0021),
    R709_800_PERCENT(0x0024),
    S_LOG2(0x0028),

    REPRODUCED_UNKNOWN_LABEL(0x0030),
    ITU_R_REC_BT_709(0x0035),
    USER_DEFINED_CURVE_9(0x0049),
    NXCAM_STANDARD(0x0051),
    NXCAM_STILL_CAMERA_LIKE(0x0052),
    XV_YCC(0x0053),
    S_LOG3_S_GAMUT3(0x0054),
    S_LOG3_S_GAMUT3_CINE(0x0055),
    ITU_R_REC_BT_2020(0x0056),
    ITU_R_REC_BT_2100_HYBRID(0x0058), // HLG.
    NXCAM_CINEMATONE1(0x0061),
    NXCAM_CINEMATONE2(0x0062),
    /**
     * Codes are unsigned 16-bit. 0xF000 and 0xFFFF match only if the input was not sign-extended
     * to a negative Int.
     */
    STILL_S_RGB(0xF000),

    /**
     * Unlisted codes map here, not to UNSPECIFIED, so callers can tell an explicit 0x0000 from an
     * unknown code.
     */
    INVALID_VALUE(0xFFFF);

    companion object {
        /**
         * Convert Integer to EnumRdd18MetaCaptureGammaEquation.
         *
         * @param inValue the Integer value.
         *
         * @return EnumRdd18MetaCaptureGammaEquation corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumRdd18MetaCaptureGammaEquation {
            val list = EnumSet.allOf(EnumRdd18MetaCaptureGammaEquation::class.java)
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
