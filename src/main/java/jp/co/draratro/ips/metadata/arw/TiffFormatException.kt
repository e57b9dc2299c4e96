/*
 * Base exception for malformed TIFF data, extended by ArwFormatException.
 */
package jp.co.draratro.ips.metadata.arw

open class TiffFormatException(override val message: String) : Exception()
