/*
 * Names the image format kinds the native format check can report, each with an integer code.
 */
package jp.co.draratro.ips.metadata.c2patoolhybrid

enum class ImageFormatType(val value: Int) {
    FORMAT_SONY_ORIGINAL(0x00),
    FORMAT_C2PA(0x01),
    FORMAT_C2PA_HYBRID_PHOTOMECA(0x02),
    FORMAT_C2PA_HYBRID_CAMERA(0x03),
    FORMAT_2M_SIGNED_CUT(0x04),
    FORMAT_SONY_ORIGINAL_ARW(0x05),
    FORMAT_C2PA_ARW(0x06),
    FORMAT_C2PA_HYBRID_CAMERA_ARW(0x07),
    FORMAT_SONY_ORIGINAL_MP4(0x08),
    FORMAT_MP4(0x09),
    FORMAT_C2PA_MP4(0x0A),
    FORMAT_C2PA_HYBRID_CAMERA_MP4(0x0B),
    FORMAT_OTHERS(0x0C);

    companion object {
        /**
         * Looks up by position in declaration order, not by value; here the two agree, so 3 gives
         * FORMAT_C2PA_HYBRID_CAMERA, while -1 or 13 fall back to FORMAT_OTHERS.
         */
        fun fromInt(index: Int) = entries.getOrNull(index) ?: FORMAT_OTHERS
    }
}
