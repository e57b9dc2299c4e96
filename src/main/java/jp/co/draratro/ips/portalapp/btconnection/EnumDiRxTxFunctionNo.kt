/*
 * Names DiRxTx functions by two-byte numbers and looks up a received number to find its constant.
 */
package jp.co.draratro.ips.portalapp.btconnection

import java.util.Arrays

enum class EnumDiRxTxFunctionNo(val value: ByteArray) {
    GET_LICENSE_INFO(byteArrayOf(0x00, 0x01)),
    GET_LIVE_STREAMING_INFO(byteArrayOf(0x00, 0x02)),
    GET_ENCRYPT_INFO(byteArrayOf(0x00, 0x03)),
    ALL(byteArrayOf(0xFF.toByte(), 0xFF.toByte()));

    companion object {
        /**
         * Compares array contents, not references, and returns null if no constant's value equals
         * data.
         */
        fun valueOf(data: ByteArray): EnumDiRxTxFunctionNo? {
            return Arrays.asList(*EnumDiRxTxFunctionNo.values()).firstOrNull { it.value.contentEquals(data) }
        }
    }
}
