/*
 * Converts an image-quality setting between its wire bytes and a current quality plus the
 * candidate qualities offered. parse accepts exactly two bytes: a code for the current quality,
 * then a flag byte in which each tested mask adds one candidate. serialize writes back only the
 * current quality's byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumImageQuality
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class ImageQualityData(val value: EnumImageQuality, val candidates: List<EnumImageQuality>? = null): AbstractDiRxTxData {

    override fun serialize(): ByteArray {
        val date = mutableListOf<Byte>()
        date.add(value.value)

        return date.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray): ImageQualityData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))
            if (charaValues.isEmpty()) return null

            // Any length other than two yields null, so a short or padded payload is never partly
            // decoded.
            if (charaValues.size != 2) return null

            // Codes 5 and above, and negative bytes, give null, which rejects the whole payload.
            val value: EnumImageQuality? = when(charaValues[0]) {
                0.toByte() -> EnumImageQuality.Unknown
                1.toByte() -> EnumImageQuality.HighQuality
                2.toByte() -> EnumImageQuality.Normal
                3.toByte() -> EnumImageQuality.LowQuality
                4.toByte() -> EnumImageQuality.Custom
                else -> null
            }

            if (value == null) return null

            // Candidates are always appended in the order HighQuality, Normal, LowQuality, Custom,
            // Unknown; e.g. with masks 1 and 4 reported on, the list is [HighQuality, LowQuality].
            val candidates = mutableListOf<EnumImageQuality>()
            if (ObjectUtil.isBitOn(charaValues[1], 1)) {
                candidates.add(EnumImageQuality.HighQuality)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 2)) {
                candidates.add(EnumImageQuality.Normal)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 4)) {
                candidates.add(EnumImageQuality.LowQuality)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 8)) {
                candidates.add(EnumImageQuality.Custom)
            }
            // The Byte is signed, so mask 128 corresponds to a negative flag byte such as 0x80.
            if (ObjectUtil.isBitOn(charaValues[1], 128)) {
                candidates.add(EnumImageQuality.Unknown)
            }

            // A flag byte with no masks on still yields an empty, non-null candidates list.
            return ImageQualityData(value, candidates)
        }
    }

}
