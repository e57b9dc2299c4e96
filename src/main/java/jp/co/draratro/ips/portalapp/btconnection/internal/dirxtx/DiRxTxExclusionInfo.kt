/*
 * Reads one exclusion entry from a position in a byte array: a two-byte function number followed
 * by a one-byte flag.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.EnumDiRxTxFunctionNo

/**
 * 排他情報を表すクラス
 *
 * @property functionNo 機能番号
 * @property isExcluded 排他フラグ
 */
data class DiRxTxExclusionInfo(
    val functionNo: EnumDiRxTxFunctionNo,
    val isExcluded: Boolean,
) {

    companion object {
        /**
         * One entry spans SIZE_EXCLUSION_INFO bytes, so the next entry in a packed array starts
         * three bytes later.
         */
        const val SIZE_FUNCTION_NO = 2
        const val SIZE_EXCLUSION_INFO = 3

        /**
         * パースする
         * 2byteのfunctionNoと1byteの排他情報のbyte列を、DiRxTxExclusionInfoとしてパースする
         *
         * @param data バイトデータ
         * @param startPos 開始位置
         * @return 排他情報
         */
        fun parse(data: ByteArray, startPos: Int): DiRxTxExclusionInfo? {
            // parse returns null if fewer than three bytes remain from startPos, or if
            // EnumDiRxTxFunctionNo.valueOf does not recognise the function number.
            if (data.size - startPos < SIZE_EXCLUSION_INFO) {
                return null
            }
            var currentPos = startPos
            val functionNo = EnumDiRxTxFunctionNo.valueOf(data.copyOfRange(currentPos, currentPos + SIZE_FUNCTION_NO)) ?: return null
            currentPos += SIZE_FUNCTION_NO
            // Any nonzero byte counts as excluded; only 0x00 means not excluded.
            val isExclusive = data[currentPos].toInt() != 0

            return DiRxTxExclusionInfo(
                functionNo,
                isExclusive,
            )
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("${super.toString()} ")
        sb.append("functionNo=" + functionNo + ", ")
        sb.append("isExclusive=" + isExcluded)
        return sb.toString()
    }
}
