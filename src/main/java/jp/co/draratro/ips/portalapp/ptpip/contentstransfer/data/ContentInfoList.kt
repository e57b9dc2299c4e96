/*
 * Decodes a full CONTENT_INFO_LIST message from one ByteBuffer, reading in sequence a
 * MANAGEMENT_INFORMATION block, a DB_INFO block, then a count followed by that many CONTENT_INFO
 * records. Each nested parse advances the shared buffer, so the calls must run in wire-layout
 * order.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * CONTENT_INFO_LIST
 *
 * ContentInfoList is data format to exchange content information for transferring content.
 *
 * @param managementInformation MANAGEMENT_INFORMATION
 * @param dbInfo                DB_INFO
 * @param contents              CONTENT_INFO
 */
data class ContentInfoList(
    val managementInformation: ManagementInformation,   // MANAGEMENT_INFORMATION
    val dbInfo: DbInfo,                                 // DB_INFO
    val contents: List<ContentInfo>                     // uint32: content_info_length, CONTENT_INFO: content_info
) {

    companion object {
        fun parse(data: ByteBuffer): ContentInfoList? {
            try {
                // A failed header or DB_INFO makes the whole list null, since the records after it
                // cannot be located.
                val managementInformation = ManagementInformation.parse(data) ?: return null
                val dbInfo = DbInfo.parse(data) ?: return null
                val contents = data.int.let { length ->
                    val list = ArrayList<ContentInfo>()
                    // Stop at the first content that cannot be parsed.
                    for (i in 0 until length) {
                        // A null content, for example one with an UNSPECIFIED type, stops the loop
                        // and keeps what was read so far. With a count of 5 and a failure at the
                        // third record, contents holds 2 entries and the list is still returned.
                        val contentInfo = ContentInfo.parse(data) ?: break
                        list.add(contentInfo)
                    }
                    list
                }
                return ContentInfoList(
                    managementInformation = managementInformation,
                    dbInfo = dbInfo,
                    contents = contents
                )
            } catch (e: IndexOutOfBoundsException) {
                // A buffer shortfall that escapes the nested parsers, such as while reading the
                // count, yields null instead of a partial list.
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            } catch (e: BufferUnderflowException) {
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }
}
