/*
 * Holds a single IFD entry as read by the TIFF parser.
 */
package jp.co.draratro.ips.metadata.arw

data class IfdEntry(
    val tag: Int,
    val type: Int,
    val count: Long,
    val valueOrOffset: Long,
)
