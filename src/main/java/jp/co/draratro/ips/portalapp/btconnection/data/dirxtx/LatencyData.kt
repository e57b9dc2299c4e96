/*
 * Carries a latency value with optional max and min. It sends the value as two big-endian bytes
 * and receives six bytes holding value, max and min as unsigned 16-bit fields.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class LatencyData(val value: Int, val max: Int? = null, val min: Int? = null): AbstractDiRxTxData {

    /**
     * Only value is sent, and a null from toTwoByteArray passes straight through.
     */
    override fun serialize(): ByteArray? {
        return toTwoByteArray(value, ByteOrder.BIG_ENDIAN)
    }

    companion object {
        fun parse(charaValues: ByteArray): LatencyData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null

            if (charaValues.size != 6) return null

            val intValueInfo = charaValues.getInt(0) ?: return null
            val max = charaValues.getInt(2) ?: return null
            val min = charaValues.getInt(4) ?: return null

            return LatencyData(intValueInfo,max,min)
        }

        // Reads two bytes starting at offset as a big-endian unsigned value.
        private fun ByteArray.getInt(offset: Int): Int? {
            val end = offset + 1
            // With size fixed at six and offsets 0, 2 and 4, this guard never fires inside parse.
            if (end > lastIndex) return null
            var result = 0
            for (i in offset..end) {
                // toUByte stops sign extension; e.g. 0x01 0xF4 gives 1, then (1 shl 8) or 244 =
                // 500, so results range 0 to 65535.
                result = (result shl 8) or this[i].toUByte().toInt()
            }
            return result
        }
    }
}
