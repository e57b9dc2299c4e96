/*
 * Converts a port-number setting between an enum state plus number and wire bytes. Outgoing data
 * is three bytes: a marker, then the number in big-endian for CanBe, or all zeros otherwise.
 * Incoming data is seven bytes: a state code, then number, max and min as unsigned big-endian
 * 16-bit fields.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.btconnection.data.EnumPortNumber
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class PortNumberData(val portNumber: EnumPortNumber, val number: Int, val max: Int? = null, val min: Int? = null): AbstractDiRxTxData {

    override fun serialize(): ByteArray? {
        val data = mutableListOf<Byte>()
        when (portNumber) {
            EnumPortNumber.CanBe -> {
                // The outgoing marker for CanBe is 1, whereas parse reads 1 as None and 2 as
                // CanBe.
                data.add(1)
                // If conversion fails, the whole result is null rather than a partial array.
                val bytes = toTwoByteArray(number, ByteOrder.BIG_ENDIAN) ?: return null
                data.add(bytes[0])
                data.add(bytes[1])
            }
            else -> {
                // Unknown and None both send three zero bytes, ignoring number.
                data.add(0)
                data.add(0)
                data.add(0)
            }
        }

        return data.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray): PortNumberData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null

            // Exactly seven bytes are required: one state byte and three two-byte fields.
            if (charaValues.size != 7) return null

            val portNumber: EnumPortNumber = when(charaValues[0]) {
                0.toByte() -> EnumPortNumber.Unknown
                1.toByte() -> EnumPortNumber.None
                2.toByte() -> EnumPortNumber.CanBe
                else -> return null
            }
            // The fields sit at offsets 1, 3 and 5, so with seven bytes the bounds guard never
            // fails.
            val number = charaValues.getInt(1) ?: return null
            val max = charaValues.getInt(3) ?: return null
            val min = charaValues.getInt(5) ?: return null

            return PortNumberData(portNumber, number, max,min)
        }

        // Reads two bytes starting at offset as a big-endian unsigned value.
        private fun ByteArray.getInt(offset: Int): Int? {
            val end = offset + 1
            if (end > lastIndex) return null
            var result = 0
            for (i in offset..end) {
                // e.g. 0x1F 0x90 gives 31, then 31 × 256 + 144 = 8080.
                result = (result shl 8) or this[i].toUByte().toInt()
            }
            return result
        }
    }
}
