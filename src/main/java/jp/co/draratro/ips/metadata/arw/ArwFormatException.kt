/*
 * Signals malformed ARW data; callers catching TiffFormatException also catch it.
 */
package jp.co.draratro.ips.metadata.arw

class ArwFormatException(message: String) : TiffFormatException(message)
