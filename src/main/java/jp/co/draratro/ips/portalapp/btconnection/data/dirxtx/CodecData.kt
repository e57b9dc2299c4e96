/*
 * Carries a selected video codec plus the codecs reported as candidates. parse decodes a 2-byte
 * characteristic: the first byte names the selected codec and the second holds flag bits tested
 * against masks 1, 2 and 128. serialize sends back only the selected codec as one byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.io.Serializable
import jp.co.draratro.ips.portalapp.btconnection.data.EnumCodec
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

@Suppress(names = ["EXPERIMENTAL_API"])
data class CodecData (
        val value: EnumCodec,
        val candidates: List<EnumCodec>? = null
) : AbstractDiRxTxData, Serializable {

    /**
     * シリアライズ処理
     */
    override fun serialize(): ByteArray {
        val params = mutableListOf<Byte>()
        // Candidates are not written, so the output is always exactly one byte, even for an object
        // built by parse from two.
        params.add(value.value)
        return params.toByteArray()
    }

    companion object {
        /**
         *　パース処理
         * @param charaValues: ByteArray BLEキャラクタ値
         * @return CodecData 変換後データ
         */
        fun parse(charaValues: ByteArray): CodecData? {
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
            val index = 0

            // byte1
            val value = when (charaValues[index+0]){
                0x00.toByte() ->  EnumCodec.Unknown
                0x01.toByte() ->  EnumCodec.H264AVC
                0x02.toByte() ->  EnumCodec.H265HEVC
                else -> return null
            }

            // The list follows the order of the checks, so Unknown, tested with mask 128, always
            // comes last. When no mask matches, the result holds an empty list, not null.
            val candidates = mutableListOf<EnumCodec>()
            if(ObjectUtil.isBitOn(charaValues[index+1], 1)){
                candidates.add(EnumCodec.H264AVC)
            }
            if(ObjectUtil.isBitOn(charaValues[index+1], 2)){
                candidates.add(EnumCodec.H265HEVC)
            }
            if(ObjectUtil.isBitOn(charaValues[index+1], 128)){
                candidates.add(EnumCodec.Unknown)
            }

            return CodecData(value, candidates)
        }

    }
}
