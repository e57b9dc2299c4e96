package jp.co.draratro.imagingedgemobile.transfer.usb.mtp

import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.ContentFile

/**
 * Information of the content to import
 * @property physicalMediaId The ID of the storage device
 * @property uniqueId The ID of this content
 * @property fileSize The size of the file
 * @property updateCheckReferenceTime The time to check if the file is older or not
 * @property contentFile The entity of this content
 * @property actionLogUuid UUID for action logging
 * @property actionLogFileType EnumCustomActionFileType for action logging
 */
data class ImportingContentInfo(
    val physicalMediaId: String,
    val uniqueId: Long,
    val fileSize: Long,
    val updateCheckReferenceTime: Long,
    val contentFile: ContentFile,
    val actionLogUuid: String,
    val actionLogFileType: EnumCustomActionFileType?
) {
    /**
     * Drops everything up to and including the first "/" of filePath and prefixes the media ID.
     * For example, ID "A1" and "DCIM/100/X.JPG" give "A1/100/X.JPG". A path without "/" is kept
     * whole.
     */
    val relativePath: String
        get() = "${physicalMediaId}/${contentFile.filePath.substringAfter("/")}"
}
