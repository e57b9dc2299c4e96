/*
 * Translates a file name's extension, or a transfer content format, into the file-type value
 * written to action logs, and reports which of these types carry a C2PA status. Both lookups
 * return null for formats the logs do not cover.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentFileFormat

/**
 * enum of file type for ActionLog
 */
enum class EnumCustomActionFileType(val fileType: String) {
    /**
     * The fileType string is the value stored under the fileType key of an import log.
     */
    FILE_TYPE_JPG("JPG"),
    FILE_TYPE_HEIF("HEIF"),
    FILE_TYPE_WAV("WAV"),
    FILE_TYPE_ARW("ARW");

    /**
     * return whether it has C2PA status or not
     *
     */
    val hasC2paStatus: Boolean
        get() = (this == FILE_TYPE_JPG || this == FILE_TYPE_ARW)

    companion object {
        @JvmStatic
        fun getEnum(fileName: String): EnumCustomActionFileType? {
            // The keys are the extension strings that FileUtil returns. HEIF files are matched by
            // "HIF", not "HEIF", so "DSC001.HIF" gives FILE_TYPE_HEIF.
            return when (FileUtil.getExtensionToUpperCase(fileName)) {
                "JPG" -> FILE_TYPE_JPG
                "HIF" -> FILE_TYPE_HEIF
                "WAV" -> FILE_TYPE_WAV
                "ARW" -> FILE_TYPE_ARW
                else -> {
                    // An unrecognised extension is logged and yields null; the migration utility
                    // then returns without sending anything.
                    DebugLogger.e("ActionLog fileType is null.")
                    null
                }
            }
        }

        @JvmStatic
        fun getEnum(contentFileFormat: EnumContentFileFormat): EnumCustomActionFileType? {
            // This when is exhaustive with no else branch, so a new EnumContentFileFormat constant
            // stops compilation until it is mapped here.
            return when (contentFileFormat) {
                EnumContentFileFormat.JPEG -> FILE_TYPE_JPG
                EnumContentFileFormat.HEIF -> FILE_TYPE_HEIF
                EnumContentFileFormat.WAV -> FILE_TYPE_WAV
                EnumContentFileFormat.RAW -> FILE_TYPE_ARW
                // These formats give null silently, unlike the file-name lookup, which logs.
                EnumContentFileFormat.UNSPECIFIED, EnumContentFileFormat.MP4, EnumContentFileFormat.XML -> null
            }
        }
    }
}
