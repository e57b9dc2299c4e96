/*
 * Holds the session ID and characteristic ID of a DiRxTx exchange as mutable values, and allClear
 * resets both together. Each ID has its own invalid state: -1 for the session and an empty string
 * for the characteristic.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.StringUtils

/**
 * DiRxTx操作時の付帯情報を表すクラス
 */
class DiRxTxExecuteInfo {

    val sessionId = SessionID() // セッションID
    val charaId = CharaID() // キャラクタリスティックID

    /**
     * 全てをクリアする
     */
    fun allClear() {
        sessionId.clear()
        charaId.clear()
    }

    /**
     * セッションIDを表すクラス
     */
    class SessionID {

        /**
         * -1 means no session. Values stored through updateWithByte always fall between 0 and 255.
         */
        private var value = -1

        fun isInvalid(): Boolean {
            return value < 0
        }

        fun isEqualsWithByte(value: Byte): Boolean {
            // Compares as unsigned, so the byte 0xF0 matches a stored 240.
            return this.value == value.toUByte().toInt()
        }

        fun updateWithByte(value: Byte): Int {
            this.value = value.toUByte().toInt()
            return this.value
        }

        fun toByte(): Byte {
            return value.toByte()
        }

        fun toInt(): Int {
            return value
        }

        fun clear() {
            value = -1
        }
    }

    /**
     * キャラクタリスティックIDを表すクラス
     */
    class CharaID {

        private var chara = ""

        fun isInvalid(): Boolean {
            return chara.isEmpty()
        }

        fun setWithByteArray(bytes: ByteArray) {
            // When fewer than four bytes are given, adds two zero characters per missing byte in
            // front of the ObjectUtil.bytesToHex text. An empty array still gets eight zeros, so
            // isInvalid becomes false. More than four bytes are converted with no padding.
            val lackCount = 4 - bytes.size
            chara = if (lackCount > 0) {
                StringUtils.format("%0${lackCount * 2}d", 0) + ObjectUtil.bytesToHex(bytes)
            } else {
                ObjectUtil.bytesToHex(bytes)
            }
        }

        val toUuidPrefix: String
            get() = this.chara

        fun clear() {
            chara = ""
        }
    }
}
