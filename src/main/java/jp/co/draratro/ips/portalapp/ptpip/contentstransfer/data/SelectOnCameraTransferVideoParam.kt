/*
 * Decodes the video parameter block as five consecutive 32-bit ints, consuming twenty bytes. The
 * codec and color format go through their enums' valueOf lookups. The profile values are kept as
 * raw ints.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentColorFormat
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.video.EnumContentVideoCodec

/**
 * コンテンツトランスファー用 動画パラメータ
 *
 * @property videoCodec 動画コーデック
 * @property proxyStatus 撮影に使用したProxy動画フォーマットの状態
 * @property colorFormat サポートしている色形式
 * @property profileIndication プロファイル設定
 * @property profileLevel プロファイルのレベル設定
 */
data class SelectOnCameraTransferVideoParam(
    val videoCodec: EnumContentVideoCodec,
    val proxyStatus: Boolean,
    val colorFormat: EnumContentColorFormat,
    val profileIndication: Int,
    val profileLevel: Int) {

    companion object {
        /**
         * コンテンツトランスファー用 動画パラメータをパースする
         */
        fun parse(data: ByteBuffer): SelectOnCameraTransferVideoParam? {
            try {
                // The read order fixes the field layout, so swapping any two reads shifts every
                // later field.
                val videoCodec = EnumContentVideoCodec.valueOf(data.int)
                // Any nonzero int counts as true, so both 1 and 2 mean a proxy format was used.
                val proxyStatus = data.int != 0
                val colorFormat = EnumContentColorFormat.valueOf(data.int)
                // The profile indication and level are stored unchecked, with no range validation.
                val profileIndication = data.int
                val profileLevel = data.int
                return SelectOnCameraTransferVideoParam(videoCodec, proxyStatus, colorFormat, profileIndication, profileLevel)
            } catch (e: IndexOutOfBoundsException) {
                AdbAssert.shouldNeverReachHereThrow(e)
            }
            return null
        }
    }
}
