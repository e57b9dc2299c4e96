/*
 * Holds three unsigned 16-bit readings: a value, plus an optional max and min. parse decodes them
 * from a 6-byte BLE characteristic by reading three byte pairs through the private getInt
 * extension. serialize encodes only value as 2 big-endian bytes.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.nio.ByteOrder
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class BitLateData (
        val value: Int,
        val max: Int? = null,
        val min: Int? = null
) : AbstractDiRxTxData {

    /**
     * シリアライズ処理
     */
    override fun serialize(): ByteArray? {
        // Only value is written; max and min are dropped, so parsing 6 bytes and serializing the
        // result gives back 2 bytes.
        return toTwoByteArray(value, ByteOrder.BIG_ENDIAN)
    }


    companion object {
        /**
         *　パース処理
         * @param charaValues: ByteArray BLEキャラクタ値
         * @return BitLateData 変換後データ
         */
        fun parse(charaValues: ByteArray): BitLateData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            // 空チェック
            if (charaValues.isEmpty()) {
                return null
            }

            // サイズチェック
            if (charaValues.size != 6) {
                return null
            }

            // 各バイトを取得（2バイトずつ：値、最大値、最小値）
            val index = 0
            val value = charaValues.getInt(index) ?: return null
            val max = charaValues.getInt(index + 2) ?: return null
            val min = charaValues.getInt(index + 4) ?: return null

            return BitLateData(value, max, min)
        }

        /**
         * offset から 2 バイトを符号なしのビッグエンディアン値として取得する
         */
        private fun ByteArray.getInt(offset: Int) : Int? {
            // Both bytes at offset and offset+1 must lie inside the array; with the size fixed at
            // 6, offset 4 is the last one that passes.
            return if (offset+1 <= this.size-1) {
                var result = 0
                for (i in offset..(offset+1)) {
                    result = result shl 8
                    // toUByte stops a high byte from sign-extending: bytes 0xFF 0x10 give 255,
                    // then 255 shl 8 = 65280 or 16 = 65296, never a negative number.
                    result = result or this[i].toUByte().toInt()
                }
                result
            } else {
                null
            }
        }

    }
}
