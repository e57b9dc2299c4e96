/*
 * Carries one video record control command and serializes it as a single byte taken from the
 * enum's value.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.EnumVideoRecordControl

data class VideoRecordControlData(
        val videoRecordControl: EnumVideoRecordControl
): AbstractDiRxTxData {

    /**
     * The result is always exactly one byte, with no range check on the enum's value.
     */
    override fun serialize(): ByteArray {
        val result: ArrayList<Byte> = ArrayList()

        result.add(videoRecordControl.value)

        return result.toByteArray()
    }
}
