package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing

import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * The class to store a electronic framing frame.
 */
class EFramingFrame(
    /** Specification of the x-axis */
    val xDenominator: Int,

    /** Specification of the y-axis */
    val yDenominator: Int,

    /** The information of frames */
    val frameInformations: List<EFramingFrameInformation>
) {
    /**
     * Prints the x and y denominators, then the frame list with each entry in braces, e.g. "16, 9,
     * [...]".
     */
    override fun toString(): String =
        StringUtils.format("%s, %s, %s", xDenominator, yDenominator, frameInformations)
}
