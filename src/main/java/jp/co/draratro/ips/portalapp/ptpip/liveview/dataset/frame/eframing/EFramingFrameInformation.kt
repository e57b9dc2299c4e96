/*
 * Holds one e-framing frame entry (type, priority and coordinate) and orders entries by priority,
 * so a sorted list runs from the lowest priority value to the highest.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.eframing

import jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.Coordinate
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

/**
 * Electronic framing frame information
 */
class EFramingFrameInformation(
    /** e-Framing frame type */
    val eFramingFrameType: EnumEFramingFrameType,

    /** Priority */
    val priority: Int,

    /** The coordinates of the frame */
    val coordinate: Coordinate
) : Comparable<EFramingFrameInformation> {
    /**
     * Prints the entry in braces, so a list of entries reads as {type, priority, coordinate}
     * items.
     */
    override fun toString(): String =
        StringUtils.format("{%s, %s, %s}", eFramingFrameType, priority, coordinate)

    /**
     * Subtracts the priorities, so priority 1 compared with 3 gives -2 and the first entry sorts
     * earlier.
     */
    override fun compareTo(o: EFramingFrameInformation): Int = priority - o.priority
}
