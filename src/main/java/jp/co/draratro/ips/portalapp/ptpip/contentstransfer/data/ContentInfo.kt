/*
 * Decodes one CONTENT_INFO record from a ByteBuffer into an immutable ContentInfo, and can narrow
 * a decoded record down to one of its files. parse reads the fixed fields in order from the
 * buffer's current position, advancing it as it goes. It then reads a count-prefixed byte array of
 * shot marks and a count-prefixed list of ContentFile records, each handed to ContentFile.parse.
 * Any null result or buffer shortfall makes the whole record null, and the buffer position is left
 * wherever reading stopped. cloneForSingleFile works only on an already parsed record and never
 * touches a buffer.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * CONTENT_INFO
 *  @param dummyContent uint32
 *  @param shotMarks    array of uint8
 *  @param files        array of [ContentFile]
 */
data class ContentInfo(
    val contentType: EnumContentType,   // uint32
    val contentId: Int,                 // uint32
    val dirNumber: Int,                 // uint32
    val fileNumber: Int,                // uint32
    val groupType: EnumContentGroupType,// uint32
    val groupId: Int,                   // uint32
    val representative: Boolean,        // uint32
    val creationDateTime: Long,         // int64
    val modificationDateTimeUtc: Long,  // int64
    val creationDateTimeLocalTime: Long,// int64
    val modificationDateTimeLocalTime: Long,    // int64
    val rating: EnumContentRating,              // uint32
    val protectionStatus: Boolean,              // uint32
    val dummyContent: Boolean,
    val shotMarks: List<Boolean>,
    val files: List<ContentFile>
) {

    companion object {
        /**
         * Reads one record starting at the current position. The fixed part spans 76 bytes
         * (offsets 0-75, including the shot-mark count). So a record with 3 shot marks takes 76 +
         * 3 + 4 = 83 bytes before any ContentFile data begins.
         */
        fun parse(data: ByteBuffer): ContentInfo? {
            try {
                val contentType = data.int                      // uint32,  offset 0-3
                    .let { EnumContentType.valueOf(it) }
                // A content of type UNSPECIFIED is not parsed any further.
                if (contentType == EnumContentType.UNSPECIFIED) {

                    // Only the 4 type bytes have been consumed here, so the rest of this record is
                    // still ahead of the buffer position.
                    return null
                }

                // Named arguments are evaluated in the order written, which keeps each data.int
                // and data.long read matched to its offset; reordering them would shift every
                // later field.
                return ContentInfo(
                    contentType = contentType,
                    contentId = data.int,                       // uint32,  offset 04-07
                    dirNumber = data.int,                       // uint32,  offset 08-11
                    fileNumber = data.int,                      // uint32,  offset 12-15
                    groupType = data.int                        // uint32,  offset 16-19
                        .let { EnumContentGroupType.valueOf(it) },
                    groupId = data.int,                         // uint32,  offset 20-23
                    representative = data.int != 0,             // uint32,  offset 24-27
                    creationDateTime = data.long,               // int64,   offset 28-35
                    modificationDateTimeUtc = data.long,        // int64,   offset 36-43
                    creationDateTimeLocalTime = data.long,      // int64,   offset 44-51
                    modificationDateTimeLocalTime = data.long,  // int64,   offset 52-59
                    rating = data.int                           // uint32,  offset 60-63
                        .let { EnumContentRating.valueOf(it) },
                    protectionStatus = data.int != 0,           // uint32,  offset 64-67

                    dummyContent = data.int != 0,               // uint32,  offset 68-71
                    shotMarks = data.int.let { length ->        // uint32,  offset 72-75
                        (0 until length).map { data.get() != 0.toByte() }
                    },
                    files = data.int.let { length ->            // uint32
                        (0 until length).map {
                            // This return leaves parse itself, not just the map lambda, so one
                            // unparseable file discards the whole content. As with shot marks, a
                            // count read as a negative Int gives an empty range and an empty list.
                            ContentFile.parse(data) ?: return null
                        }
                    }
                )
            } catch (e: IndexOutOfBoundsException) {
                // Reads past the buffer end land here; if the call returns, the failure is
                // reported as null.
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            } catch (e: BufferUnderflowException) {
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }

    /**
     * Returns a copy holding only the first file whose fileId matches, or null when none does. All
     * other fields, including the shotMarks list reference, are shared with this record.
     */
    fun cloneForSingleFile(fileId: Short): ContentInfo? {
        val file = files.find { it.fileId == fileId }
                        ?: return null

        return ContentInfo(
            contentType = this.contentType,
            contentId = this.contentId,
            dirNumber = this.dirNumber,
            fileNumber = this.fileNumber,
            groupType = this.groupType,
            groupId = this.groupId,
            representative = this.representative,
            creationDateTime = this.creationDateTime,
            modificationDateTimeUtc = this.modificationDateTimeUtc,
            creationDateTimeLocalTime = this.creationDateTimeLocalTime,
            modificationDateTimeLocalTime = this.modificationDateTimeLocalTime,
            rating = this.rating,
            protectionStatus = this.protectionStatus,
            dummyContent = this.dummyContent,
            shotMarks = this.shotMarks,
            files = listOf(
                file
            )
        )
    }
}
