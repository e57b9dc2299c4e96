/*
 * Decodes a 20-byte license record: a 4-byte big-endian remaining-days count, a 12-byte text key
 * ID with trailing NULs removed, and a 4-byte big-endian licence ID. parse checks that the whole
 * record fits and then reads the fields with the getInt and getString extensions. Other parsers
 * reach those extensions by entering the companion's scope.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.StringUtils

/**
 * ライセンス情報を表すクラス
 *
 * @property remainingDays ライセンス残日数[day]
 * @property keyId キーID(ASCII)
 * @property licenceId ライセンスID
 */
data class DiRxTxLicenseInfo(
    val remainingDays: Int,
    val keyId: String,
    val licenceId: Int,
) {
    companion object {
        const val SIZE_LICENSE_INFO = 20

        /**
         * バイトデータをパースする
         * 4byte remaining_days / 12byte keyID / 4byte licenceID のバイト列をDiRxTxLicenseInfoとしてパースする
         *
         * @param data バイトデータ
         * @param startPos 開始位置
         * @return ライセンス情報
         */
        fun parse(data: ByteArray, startPos: Int): DiRxTxLicenseInfo? {
            if (data.size - startPos < SIZE_LICENSE_INFO) {
                return null
            }

            var currentPos = startPos
            val remainingDays = data.getInt(currentPos) ?: return null
            currentPos += 4 // 次へ
            // Only the first 11 of the 12 key bytes are decoded (see getString), but the position
            // still advances by all 12.
            val keyId = data.getString(currentPos, 12)
            currentPos += 12 // 次へ

            // keyIDが取れなかった場合はエラー
            keyId ?: return null

            val licenceId = data.getInt(currentPos) ?: return null

            return DiRxTxLicenseInfo(
                remainingDays,
                keyId,
                licenceId,
            )
        }

        /**
         * intを取り出す
         *
         * @param offset 開始位置
         * @return int、取り出せなかったときはnull
         */
        fun ByteArray.getInt(offset: Int): Int? {
            // Returns null when fewer than four bytes remain from offset. Otherwise reads four
            // bytes big-endian, masking each to 0..255 before shifting: 00 00 01 2C gives 300, and
            // a first byte of 0x80 or more gives a negative Int.
            if ((offset + 3) > this.lastIndex) {
                return null
            }

            var value = 0
            for (index in offset..(offset + 3)) {
                value = (value shl 8) or (this[index].toInt() and 0xff)
            }
            return value
        }

        /**
         * StringをUTFで取り出す
         *
         * @param offset 開始位置
         * @param length 文字列のサイズ(byte数)
         * @return 文字列、取り出せなかったときはnull
         */
        fun ByteArray.getString(offset: Int, length: Int): String? {
            // The bounds check covers the full length, but the copy's exclusive end is offset +
            // length - 1. So length - 1 bytes are decoded as UTF-8, and trailing NUL characters
            // are then stripped.
            if ((offset + length - 1) > this.lastIndex) {
                return null
            }
            return this.copyOfRange(offset, offset + length - 1).toString(Charsets.UTF_8).trimEnd(0.toChar())
        }
    }

    override fun toString(): String {
        val sb = StringBuilder("${super.toString()} ")
        // The day count is printed in hex, so 30 days shows as 0x001E.
        sb.append("remainingDays=" + StringUtils.format("0x%04X", remainingDays) + ", ")
        sb.append("keyId=" + keyId + ", ")
        sb.append("licenceId=" + StringUtils.format("0x%04X", licenceId))
        return sb.toString()
    }
}
