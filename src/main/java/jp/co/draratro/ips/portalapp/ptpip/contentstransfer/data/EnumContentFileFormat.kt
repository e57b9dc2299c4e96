/*
 * Maps the numeric file-format codes carried in content records to named constants, with
 * UNSPECIFIED as the fallback for codes not listed.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

enum class EnumContentFileFormat(val value: Int) {

    UNSPECIFIED(0x00),
    /** JPEG ファイル */
    JPEG(0x3801),
    /** RAW Image(Sony RAW) */
    RAW(0xB101),
    /** HEIF Image */
    HEIF(0xB110),
    /** WAV Audio */
    WAV(0x3008),
    /** MP4 Movie */
    MP4(0xB982),
    /** XML */
    XML(0xBA82);

    companion object {
        /**
         * Searches all constants in turn; a code not listed, such as 0x1234, returns UNSPECIFIED
         * instead of throwing as the built-in valueOf(String) does.
         */
        fun valueOf(inValue: Int): EnumContentFileFormat {
            for (format in EnumContentFileFormat.values()) {
                if (format.value == inValue) {
                    return format
                }
            }
            return EnumContentFileFormat.UNSPECIFIED
        }
    }
}
