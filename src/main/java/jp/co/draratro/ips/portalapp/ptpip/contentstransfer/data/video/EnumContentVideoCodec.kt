package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video

import java.util.EnumSet

/**
 * A enum class for the video codec of a video stream in a source content.
 */
enum class EnumContentVideoCodec(val value: Int) {

    // An invalid value
    UNSPECIFIED(0x0000),

    /**
     * These codes are full 32-bit values, so the input must carry all four bytes. A code truncated
     * to 16 bits never matches and yields UNSPECIFIED.
     */
    AVC_H264(0x48323634),
    HEVC_H265(0x48323635);

    companion object {

        /**
         * Convert Integer to EnumContentVideoCodec.
         *
         * @param inValue the Integer value.
         *
         * @return EnumContentVideoCodec corresponding to the inValue.
         */
        fun valueOf(inValue: Int): EnumContentVideoCodec {
            val list = EnumSet.allOf(EnumContentVideoCodec::class.java)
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
