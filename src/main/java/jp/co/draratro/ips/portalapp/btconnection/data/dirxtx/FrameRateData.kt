/*
 * Carries the selected frame rate and the rates reported as candidates. parse accepts exactly two
 * bytes. The first selects Unknown for 0x00, or 60p, 50p, 30p or 25p for 0x01 to 0x04. The second
 * is tested against masks 1, 2, 4, 8 and 128 to build the candidate list. serialize writes back
 * only the selected rate's single byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumFrameRate
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class FrameRateData (
        val value: EnumFrameRate,
        val candidates: List<EnumFrameRate>?=null
) : AbstractDiRxTxData {

    /**
     * シリアライズ処理
     */
    override fun serialize(): ByteArray {
        val params = mutableListOf<Byte>()
        // Only the selected rate is encoded; the candidates have no place in the one-byte output.
        params.add(value.value)
        return params.toByteArray()
    }

    companion object {

        /**
         *　パース処理
         * @param charaValues: ByteArray BLEキャラクタ値
         * @return FrameRateData 変換後データ
         */
        fun parse(charaValues: ByteArray): FrameRateData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            // 空チェック
            if (charaValues.isEmpty()) {
                return null
            }

            // サイズチェック
            if (charaValues.size != 2) {
                return null
            }

            // 各バイトを取得
            var index = 0

            // byte1
            val frameRate = when (charaValues[index + 0]) {
                0x00.toByte() -> EnumFrameRate.Unknown
                0x01.toByte() -> EnumFrameRate.FrameRate60p
                0x02.toByte() -> EnumFrameRate.FrameRate50p
                0x03.toByte() -> EnumFrameRate.FrameRate30p
                0x04.toByte() -> EnumFrameRate.FrameRate25p
                else -> return null
            }

            // byte2
            val candidates = mutableListOf<EnumFrameRate>()
            if (ObjectUtil.isBitOn(charaValues[index + 1], 1)) {
                candidates.add(EnumFrameRate.FrameRate60p)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 2)) {
                candidates.add(EnumFrameRate.FrameRate50p)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 4)) {
                candidates.add(EnumFrameRate.FrameRate30p)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 8)) {
                candidates.add(EnumFrameRate.FrameRate25p)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 128)) {
                candidates.add(EnumFrameRate.Unknown)
            }

            return FrameRateData(frameRate, candidates)
        }
    }
}
