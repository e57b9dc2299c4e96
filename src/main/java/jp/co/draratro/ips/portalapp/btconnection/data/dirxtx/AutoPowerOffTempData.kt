/*
 * Decodes the auto power-off temperature and its offered choices from a two-byte reply. This type
 * cannot be sent, because serialize always returns null, and no Set request code exists for it.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumAutoPowerOffTemperature
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

public data class AutoPowerOffTempData(
    public val value: EnumAutoPowerOffTemperature,
    public val candidates: List<EnumAutoPowerOffTemperature>? = null,
) : AbstractDiRxTxData {

    /**
     * Returning null means this object has no byte form to send as a request parameter.
     */
    override fun serialize(): ByteArray? {
        return null
    }

    public companion object {
        public fun parse(charaValues: ByteArray): AutoPowerOffTempData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null
            // Byte 0 is the current setting and byte 1 holds flags for the offered choices.
            if (charaValues.size != 2) return null
            // A first byte of 2 means High, 1 means Normal and 0 means Unknown; any other value
            // makes the parse fail.
            val value = when (charaValues[0]) {
                0x02.toByte() -> EnumAutoPowerOffTemperature.High
                0x01.toByte() -> EnumAutoPowerOffTemperature.Normal
                0x00.toByte() -> EnumAutoPowerOffTemperature.Unknown
                else -> return null
            }
            val list = mutableListOf<EnumAutoPowerOffTemperature>()
            // The flag order sets the list order: with 0x81 the candidates are [Normal, Unknown].
            // Parse always supplies a list, even an empty one, although the field defaults to
            // null.
            if (ObjectUtil.isBitOn(charaValues[1], 1)) list.add(EnumAutoPowerOffTemperature.Normal)
            if (ObjectUtil.isBitOn(charaValues[1], 2)) list.add(EnumAutoPowerOffTemperature.High)
            if (ObjectUtil.isBitOn(charaValues[1], 128)) list.add(EnumAutoPowerOffTemperature.Unknown)
            return AutoPowerOffTempData(value, list)
        }
    }
}
