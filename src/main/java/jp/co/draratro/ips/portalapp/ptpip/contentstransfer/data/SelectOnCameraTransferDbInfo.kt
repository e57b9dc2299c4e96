/*
 * Reads the camera DB info block as one 64-bit value at the buffer's current position, which
 * advances eight bytes. The contents-list parser stamps this value onto every content entry as the
 * list creation time.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * コンテンツトランスファー用 カメラDB情報
 *
 * @property dataTime コンテンツ一覧作成日時
 */
data class SelectOnCameraTransferDbInfo(val dataTime: Long) {

    companion object {

        /**
         * コンテンツトランスファー用 コンテンツ一覧情報のカメラDB情報をパースする。
         */
        fun parse(data: ByteBuffer): SelectOnCameraTransferDbInfo? {
            try {
                val dataTime = data.long
                return SelectOnCameraTransferDbInfo(dataTime = dataTime)
            } catch (e: IndexOutOfBoundsException) {
                AdbAssert.shouldNeverReachHereThrow(e)
            }
            return null
        }
    }
}
