/*
 * Holds a TTL value with optional bounds. parse reads three unsigned bytes in the order value,
 * max, min, while serialize writes only the value as one byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class TtlData(
        val value: Int,
        val max: Int? = null,
        val min: Int? = null
): AbstractDiRxTxData {

    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        // toByte keeps the low 8 bits, so 300 is sent as 44 and 255 as 0xFF; only values from 0 to
        // 255 come through unchanged.
        result.add(value.toByte())

        return result.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray): TtlData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            if (charaValues.isEmpty()) {
                return null
            }

            if (charaValues.size != 3) {
                return null
            }

            // Masking with 0xff reads each byte unsigned, so 0xC8 becomes 200 rather than -56.
            val value: Int = charaValues[0].toInt() and 0xff
            val max: Int = charaValues[1].toInt() and 0xff
            val min: Int = charaValues[2].toInt() and 0xff

            return TtlData(value, max, min)
        }
    }
}
