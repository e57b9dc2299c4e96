/*
 * Reads a content list from the buffer in a fixed order: management information, DB info, a 32-bit
 * entry count, then that many content entries. Each step continues from the buffer position left
 * by the previous one. If any sub-parser returns null, the whole parse returns null. Buffer
 * overruns go to AdbAssert.shouldNeverReachHereThrow.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * コンテンツトランスファー用 コンテンツ一覧情報
 *
 * @property managementInformation 管理情報
 * @property dbInfo Camera DB情報
 * @property contents コンテンツリスト
 */
data class SelectOnCameraTransferContentsList(
    val managementInformation: ManagementInformation,
    val dbInfo: SelectOnCameraTransferDbInfo,
    val contents: List<SelectOnCameraTransferContentInfo>) {

    companion object {
        /**
         * コンテンツトランスファー用 コンテンツ一覧情報をパースする
         */
        fun parse(data: ByteBuffer): SelectOnCameraTransferContentsList? {
            try {
                val managementInformation = ManagementInformation.parse(data) ?: return null
                val dbInfo = SelectOnCameraTransferDbInfo.parse(data) ?: return null
                val contentList = mutableListOf<SelectOnCameraTransferContentInfo>()
                // The count is a signed int, so zero or a negative value yields an empty list.
                val contentCount = data.int
                for (i in 0 until contentCount) {
                    val contentInfo = SelectOnCameraTransferContentInfo.parse(data) ?: return null
                    contentList.add(contentInfo)
                    // Every entry gets the same list creation time, taken from the DB info's
                    // dataTime.
                    contentInfo.contentsListCreationDateTimeUtc = dbInfo.dataTime
                }
                return SelectOnCameraTransferContentsList(managementInformation, dbInfo, contentList)
            } catch (e: IndexOutOfBoundsException) {
                AdbAssert.shouldNeverReachHereThrow(e)
            } catch (e: BufferUnderflowException) {
                AdbAssert.shouldNeverReachHereThrow(e)
            }
            // Reached only if the assert call in a catch block returns normally.
            return null
        }
    }
}
