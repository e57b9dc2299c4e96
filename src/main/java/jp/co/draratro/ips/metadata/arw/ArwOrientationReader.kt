/*
 * Reads the Orientation entry of the 0th IFD, parsing the header and IFD from peek() copies so the
 * source is left unconsumed.
 */
package jp.co.draratro.ips.metadata.arw

import java.io.IOException

import kotlinx.io.Source

/** Reads the EXIF orientation value from the TIFF header from the source. */
@Suppress("MagicNumber")
@Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
fun Source.readArwOrientation(): Int {
    val tiffHeader = readTiffHeader(peek())

    if (tiffHeader.nextIfdOffset == null) {
        throw ArwFormatException("Missing 0th IFD")
    }

    val ifd0 = peek().apply {
        skip(tiffHeader.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    val orientation = ifd0.get(OrientationTag)
        ?: throw ArwFormatException("Missing Orientation Entry")

    // Only a single SHORT is accepted, so the value sits inline in valueOrOffset and is returned
    // directly.
    if (orientation.type != TiffShort) {
        throw ArwFormatException("Unexpected Orientation Type: ${orientation.type}")
    }

    if (orientation.count != 1L) {
        throw ArwFormatException("Unexpected Orientation Count: ${orientation.count}")
    }

    return orientation.valueOrOffset.toInt()
}

private const val OrientationTag = 0x0112
