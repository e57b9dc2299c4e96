package jp.co.draratro.ips.portalapp.btconnection.data.container

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AbstractDiRxTxData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.BitLateData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.FrameRateData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ImageQualityData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ResolutionData

/**
 * @property imageQuality Image Quality.
 * @property resolution Resolution.
 * @property frameRate Frame Rate.
 * @property bitLate Bit Late.
 */
data class ImageQualityInfo(
    var imageQuality: ImageQualityData? = null,
    var resolution: ResolutionData? = null,
    var frameRate: FrameRateData? = null,
    var bitLate: BitLateData? = null,
): AbstractDiRxTxData {
    /**
     * The string which shows values of this class's properties.
     *
     * @return Values list.
     */
    override fun toString(): String {
        // Fixed order: quality, resolution, frame rate, bitLate. An unset property prints as
        // "[null]", so the output always has exactly four bracketed slots.
        return "[" + this.imageQuality?.value + "]" +
                "[" + this.resolution?.value + "]" +
                "[" + this.frameRate?.value + "]" +
                "[" + this.bitLate?.value + "]"
    }

    /**
     * Always returns null, so this container gives no byte form of its own.
     */
    override fun serialize(): ByteArray? {
        return null
    }
}
