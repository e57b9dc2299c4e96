/*
 * Decodes a storage-info dataset from a ByteBuffer into an immutable value object. valueOf reads
 * the fields in wire order: three 16-bit codes mapped through their enum lookups, two 64-bit
 * sizes, a 32-bit object count, then two strings via MtpUtils. It advances the buffer past all of
 * them, so the caller must position it at the dataset start and set its byte order.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import java.nio.ByteBuffer
import jp.co.draratro.ips.portalapp.ptpip.mtp.MtpUtils
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType

class StorageInfoDataset(
    val storageType: EnumStorageType,
    val filesystemType: EnumFilesystemType,
    val accessCapability: EnumAccessCapability,
    val maxCapacity: Long,
    val freeSpaceInBytes: Long,
    val freeSpaceInObjects: Int,
    val storageDescription: String,
    val volumeIdentifier: String
) {
    override fun toString(): String {
        return "$storageType, $filesystemType, $accessCapability, $maxCapacity, $freeSpaceInBytes, "+
                "$freeSpaceInObjects, $storageDescription, $volumeIdentifier"
    }

    companion object {
        @JvmStatic
        fun valueOf(buffer: ByteBuffer): StorageInfoDataset {
            // toInt sign-extends the short, so a code of 0x8000 or higher reaches the enum lookup
            // as a negative int.
            val storageType      = EnumStorageType.valueOf(buffer.short.toInt())
            val filesystemType   = EnumFilesystemType.valueOf(buffer.short.toInt())
            val accessCapability = EnumAccessCapability.valueOf(buffer.short.toInt())
            val maxCapacity          = buffer.long
            val freeSpaceInBytes     = buffer.long
            val freeSpaceInObjects   = buffer.int
            // Both strings use the STR type, read description first, so reordering these calls
            // would swap the two fields.
            val storageDescription   = MtpUtils.getStringValue(EnumDataType.STR, buffer)
            val volumeIdentifier = MtpUtils.getStringValue(EnumDataType.STR, buffer)
            return StorageInfoDataset(
                storageType,
                filesystemType,
                accessCapability,
                maxCapacity,
                freeSpaceInBytes,
                freeSpaceInObjects,
                storageDescription,
                volumeIdentifier
            )
        }
    }
}
