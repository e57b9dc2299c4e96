/*
 * Holds the parsed TIFF header; a null nextIfdOffset makes the ARW readers throw.
 */
package jp.co.draratro.ips.metadata.arw

data class TiffHeader(
    val isLe: Boolean,
    val version: Int,
    val nextIfdOffset: Long?,
)
