/*
 * Carries the selected encryption mode together with the modes reported as available. parse reads
 * a 2-byte characteristic: byte one maps to the selected mode, and byte two is tested against
 * masks 1, 2, 4 and 128 to build the candidates. serialize returns only the selected mode's byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.io.Serializable
import jp.co.draratro.ips.portalapp.btconnection.data.EnumEncryption
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

@Suppress(names = ["EXPERIMENTAL_API"])
data class EncryptionData (
        val value: EnumEncryption,
        val candidates: List<EnumEncryption>?=null
) : AbstractDiRxTxData, Serializable {

    /**
     * シリアライズ処理
     */
    override fun serialize(): ByteArray {
        val params = mutableListOf<Byte>()
        // Candidates are omitted, so an object parsed from 2 bytes serializes back to 1.
        params.add(value.value)
        return params.toByteArray()
    }

    companion object {

        /**
         *　パース処理
         * @param charaValues: ByteArray BLEキャラクタ値
         * @return EncryptionData 変換後データ
         */
        fun parse(charaValues: ByteArray): EncryptionData? {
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
            val encryption = when (charaValues[index + 0]) {
                0x00.toByte() -> EnumEncryption.Unknown
                0x01.toByte() -> EnumEncryption.None
                0x02.toByte() -> EnumEncryption.Aes128
                0x03.toByte() -> EnumEncryption.Aes256
                else -> return null
            }

            // Unknown is checked last, with mask 128, so it always ends the list. A flag byte that
            // matches none of the masks gives an empty list, not null.
            val candidates = mutableListOf<EnumEncryption>()
            if (ObjectUtil.isBitOn(charaValues[index + 1], 1)) {
                candidates.add(EnumEncryption.None)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 2)) {
                candidates.add(EnumEncryption.Aes128)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 4)) {
                candidates.add(EnumEncryption.Aes256)
            }
            if (ObjectUtil.isBitOn(charaValues[index + 1], 128)) {
                candidates.add(EnumEncryption.Unknown)
            }

            return EncryptionData(encryption, candidates)
        }
    }
}
