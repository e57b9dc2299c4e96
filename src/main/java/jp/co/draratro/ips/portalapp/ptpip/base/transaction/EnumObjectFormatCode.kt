/*
 * Maps PTP/MTP object format codes to enum constants. valueOf scans the constants in declaration
 * order and returns the one whose code equals the input exactly, with no masking.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil

/**
 * Definition of Object format code (PTP/MTP). UNDEFINED comes first: ObjectPropInitializer starts
 * its GetObjectPropsSupported requests at index 1.
 */
enum class EnumObjectFormatCode(val code: Int) {
    UNDEFINED(0x3000),
    ASSOCIATION(0x3001),
    TEXT(0x3004),
    WAV(0x3008),
    MP3(0x3009),
    AVI(0x300A),
    MPEG(0x300B),
    UNDEFINED_IMAGE(0x3800),
    EXIF_JPEG(0x3801),
    TIFF_EP(0x3802),
    BMP(0x3804),
    GIF(0x3807),
    JFIF(0x3808),
    PNG(0x380B),
    TIFF(0x380D),
    JP2(0x380F),
    MP4_CONTAINER(0xB982),
    THREE_GP_CONTAINER(0xB984);

    companion object {
        /**
         * Unknown codes fail the assert and give UNDEFINED.
         */
        @JvmStatic
        fun valueOf(code: Int): EnumObjectFormatCode {
            // For example 0x3801 gives EXIF_JPEG and 0x3000 gives UNDEFINED without the assert. An
            // int with extra high bits, such as 0x13801, matches nothing.
            for (format in values()) {
                if (format.code == code) {
                    return format
                }
            }
            AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(code) + "]")
            return UNDEFINED
        }
    }
}
