/*
 * Maps object property codes to enum constants. The standard 0xDC and 0xDE ranges come first,
 * followed by a Sony-prefixed block in the 0xD8A1–0xD8B2 range. valueOf scans the constants in
 * declaration order and matches the low 16 bits of the input. Any unmatched code is reported
 * through AdbAssert and resolves to UNDEFINED.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Definition of Object property code.
 */
public enum class EnumObjectPropCode(public val code: Int) {
    /**
     * UNDEFINED (code 0x0000) is matched directly by an input of 0 and is also the fallback.
     */
    UNDEFINED(0x0000),
    /**
     * The codes are not contiguous. For example, 0xDC06 has no constant and goes to the fallback.
     */
    STORAGE_ID(0xDC01),
    OBJECT_FORMAT(0xDC02),
    PROTECTION_STATUS(0xDC03),
    OBJECT_SIZE(0xDC04),
    ASSOCIATION_TYPE(0xDC05),
    OBJECT_FILE_NAME(0xDC07),
    DATE_CREATED(0xDC08),
    PARENT_OBJECT(0xDC0B),
    HIDDEN(0xDC0D),
    PERSISTENT_UNIQUE_OBJECT_IDENTIFIER(0xDC41),
    NAME(0xDC44),
    REPRESENTATIVE_SAMPLE_FORMAT(0xDC81),
    REPRESENTATIVE_SAMPLE_SIZE(0xDC82),
    REPRESENTATIVE_SAMPLE_HEIGHT(0xDC83),
    REPRESENTATIVE_SAMPLE_WIDTH(0xDC84),
    REPRESENTATIVE_SAMPLE_DATA(0xDC86),
    WIDTH(0xDC87),
    HEIGHT(0xDC88),
    DURATION(0xDC89),
    IMAGE_BIT_DEPTH(0xDCD3),
    NUMBER_OF_CHANNELS(0xDE94),
    SCAN_TYPE(0xDE97),
    VIDEO_FOURCC_CODEC(0xDE9B),
    /**
     * The vendor block leaves out 0xD8A4. All codes in the enum are distinct, so declaration order
     * does not affect which constant a code resolves to.
     */
    SONY_IS_BURSTSHOT_REPRESENTATIVE(0xD8A1),
    SONY_IS_HIGHLIGHT_CONTENT(0xD8A2),
    SONY_IS_3D_CONTENT(0xD8A3),
    SONY_PRIMARY_IMAGE_COUNT(0xD8A5),
    SONY_MPTYPE_CODE(0xD8A6),
    SONY_REC_ORDER(0xD8A7),
    SONY_COLOR_FORMAT(0xD8A8),
    SONY_VIDEO_BIT_DEPTH(0xD8A9),
    SONY_GOP_STRUCTURE(0xD8AA),
    SONY_PROFILE_INDICATION(0xD8AB),
    SONY_PROFILE_LEVEL(0xD8AC),
    SONY_IS_MOVIE_PROXY(0xD8AD),
    SONY_SCN_FORMAT(0xD8AE),
    SONY_CAMERA_SELECTED_TRANSFER_SIZE(0xD8AF),
    SONY_SCN_DATA(0xD8B0),
    SONY_THUMBNAIL_DATA(0xD8B1),
    SONY_VIDEO_SHOT_MARK(0xD8B2);

    public companion object {
        @JvmStatic
        public fun valueOf(code: Int): EnumObjectPropCode {
            for (type in values()) {
                // Only the low 16 bits are compared, so 0x0001DC04 resolves to OBJECT_SIZE.
                if (type.code == (0xFFFF and code)) {
                    return type
                }
            }

            // The message prints the original, unmasked code in eight-digit hex.
            AdbAssert.shouldNeverReachHere("Unknown ObjectPropCode: " + StringUtils.format("0x%08X", code))
            return UNDEFINED
        }
    }
}
