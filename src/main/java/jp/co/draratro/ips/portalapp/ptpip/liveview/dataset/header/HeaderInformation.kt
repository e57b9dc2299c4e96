/*
 * Pairs a header version number with its coordinate type.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.header

/**
 * Header information
 */
class HeaderInformation(
    /** Version number */
    val version: Int,

    /** Coordinates type */
    val coordinateType: EnumCoordinateType
) {
    /**
     * Prints the type's string name, for example {1, Type2}.
     */
    override fun toString(): String = "{" + version + ", " + coordinateType.string + "}"
}
