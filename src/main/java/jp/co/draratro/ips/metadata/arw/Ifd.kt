/*
 * Holds one parsed IFD; get returns the first entry matching a tag, or null.
 */
package jp.co.draratro.ips.metadata.arw

data class Ifd(
    val entries: List<IfdEntry>,
    val nextIfdOffset: Long?,
) {
    operator fun get(tag: Int) = entries.firstOrNull { it.tag == tag }
}
