/*
 * Holds the current Arc setting and the choices offered for it. It decodes them from a two-byte
 * reply and encodes only the current value back, as a single byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import java.io.Serializable

import jp.co.draratro.ips.portalapp.btconnection.data.EnumArc
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

public data class ArcData(
    public val value: EnumArc,
    public val candidates: List<EnumArc>? = null,
) : AbstractDiRxTxData, Serializable {

    override fun serialize(): ByteArray {
        val list = mutableListOf<Byte>()
        // Candidates are not written, so serialize always returns exactly one byte, taken from
        // EnumArc.value.
        list.add(this.value.value)
        return list.toByteArray()
    }

    public companion object {
        public fun parse(charaValues: ByteArray): ArcData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null
            // Byte 0 holds the current value and byte 1 holds flags for the offered choices.
            if (charaValues.size != 2) return null
            // A first byte of 2 means Off, 1 means On and 0 means Unknown; any other value rejects
            // the whole reply.
            val value = when (charaValues[0]) {
                0x02.toByte() -> EnumArc.Off
                0x01.toByte() -> EnumArc.On
                0x00.toByte() -> EnumArc.Unknown
                else -> return null
            }
            val list = mutableListOf<EnumArc>()
            // The flags are checked in the order 1, 2, 128, so a second byte of 0x03 gives [On,
            // Off]. A second byte of 0 gives an empty list rather than null.
            if (ObjectUtil.isBitOn(charaValues[1], 1)) list.add(EnumArc.On)
            if (ObjectUtil.isBitOn(charaValues[1], 2)) list.add(EnumArc.Off)
            if (ObjectUtil.isBitOn(charaValues[1], 128)) list.add(EnumArc.Unknown)
            return ArcData(value, list)
        }
    }
}
