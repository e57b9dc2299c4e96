/*
 * Holds a resolution setting. parse turns a two-byte characteristic read into the current
 * resolution and the resolutions offered, and serialize writes back only the current one as a
 * single byte.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumResolution
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class ResolutionData(
        val value: EnumResolution,
        val candidates: List<EnumResolution>? = null
): AbstractDiRxTxData {

    /**
     * Candidates are not encoded, so parsing and then serializing drops the second byte.
     */
    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        result.add(value.value)

        return result.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray): ResolutionData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            if (charaValues.isEmpty()) {
                return null
            }

            // Any length other than two yields null instead of a partial result.
            if (charaValues.size != 2) {
                return null
            }

            // The byte is read signed, so 0xFF becomes -1 and returns null just as 5 does, while 3
            // gives ResolutionHD1080p.
            val value = when (charaValues[0].toInt()) {
                0 -> EnumResolution.Unknown
                1 -> EnumResolution.Resolution4K2160p
                2 -> EnumResolution.Resolution2K1440p
                3 -> EnumResolution.ResolutionHD1080p
                4 -> EnumResolution.ResolutionHD720p
                else -> return null
            }

            // The second byte is a bit mask of the selectable resolutions
            val candidates = ArrayList<EnumResolution>()
            // Masks 1, 2, 4, 8 and 128 are checked in that order, so the list order is fixed and
            // Unknown, when set, comes last; other bits add nothing.
            if (ObjectUtil.isBitOn(charaValues[1], 1)) {
                candidates.add(EnumResolution.Resolution4K2160p)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 2)) {
                candidates.add(EnumResolution.Resolution2K1440p)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 4)) {
                candidates.add(EnumResolution.ResolutionHD1080p)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 8)) {
                candidates.add(EnumResolution.ResolutionHD720p)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 128)) {
                candidates.add(EnumResolution.Unknown)
            }

            return ResolutionData(value, candidates)
        }
    }
}
