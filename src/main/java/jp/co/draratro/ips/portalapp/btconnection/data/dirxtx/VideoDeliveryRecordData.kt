/*
 * Holds whether video delivery recording is allowed. parse reads a two-byte characteristic into
 * the current setting and the settings offered, and serialize writes back only the current setting
 * as one byte, leaving candidates out.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumVideoDeliveryRecord
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

data class VideoDeliveryRecordData(
        val value: EnumVideoDeliveryRecord,
        val candidates: List<EnumVideoDeliveryRecord>? = null
): AbstractDiRxTxData {

    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        result.add(value.value)

        return result.toByteArray()
    }

    companion object {
        fun parse(charaValues: ByteArray): VideoDeliveryRecordData? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            if (charaValues.isEmpty()) {
                return null
            }

            // Anything not exactly two bytes long is rejected with null.
            if (charaValues.size != 2) {
                return null
            }

            // A first byte of 1 means Allowed and 2 means NotAllowed; 3 or any negative signed
            // byte returns null for the whole parse.
            val value = when (charaValues[0].toInt()) {
                0 -> EnumVideoDeliveryRecord.Unknown
                1 -> EnumVideoDeliveryRecord.Allowed
                2 -> EnumVideoDeliveryRecord.NotAllowed
                else -> return null
            }

            // The second byte is a bit mask of the selectable settings
            val candidates = ArrayList<EnumVideoDeliveryRecord>()
            // Masks 1, 2 and 128 are checked in that order, so Unknown, when set, always lands
            // last in the list; other mask bits add nothing.
            if (ObjectUtil.isBitOn(charaValues[1], 1)) {
                candidates.add(EnumVideoDeliveryRecord.Allowed)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 2)) {
                candidates.add(EnumVideoDeliveryRecord.NotAllowed)
            }
            if (ObjectUtil.isBitOn(charaValues[1], 128)) {
                candidates.add(EnumVideoDeliveryRecord.Unknown)
            }

            return VideoDeliveryRecordData(value, candidates)
        }
    }
}
