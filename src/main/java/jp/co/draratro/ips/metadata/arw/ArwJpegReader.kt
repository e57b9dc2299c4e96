/*
 * Copies one of an ARW file's embedded JPEGs into a sink by walking its IFD chain: the preview
 * comes from the 0th IFD, the thumbnail from the 1st and the full-size image from the 2nd. The
 * TIFF header and each IFD are parsed from peek() copies, so the source itself stays at its start
 * until the final skip. getJpegOffsetAndLength then yields the JPEG's position and size. The
 * source is skipped to that position and exactly that many bytes are copied, consuming the source
 * up to the JPEG's end.
 */
package jp.co.draratro.ips.metadata.arw

import java.io.IOException

import kotlinx.io.RawSink
import kotlinx.io.Source

/** Reads the preview JPEG referenced by the 0th IFD into the sink. */
@Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
fun Source.readArwPreviewJpeg(sink: RawSink) {
    val tiffHeader = readTiffHeader(peek())

    if (tiffHeader.nextIfdOffset == null) {
        throw ArwFormatException("Missing 0th IFD")
    }

    // Each peek starts at the still unconsumed start of the source, so skipping the header's
    // offset reaches the IFD at that absolute position without moving the source.
    val ifd0 = peek().apply { skip(tiffHeader.nextIfdOffset) }.let {
        readIfd(it, tiffHeader.isLe)
    }

    val (offset, count) = getJpegOffsetAndLength(ifd0)
    // Offsets count from the start of the source, which nothing has consumed yet, so this skip
    // lands on the first JPEG byte.
    skip(offset)

    readTo(sink, count)
}

/** Reads the thumbnail JPEG referenced by the 1st IFD into the sink. */
@Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
fun Source.readArwThumbnailJpeg(sink: RawSink) {
    val tiffHeader = readTiffHeader(peek())

    if (tiffHeader.nextIfdOffset == null) {
        throw ArwFormatException("Missing 0th IFD")
    }

    val ifd0 = peek().apply {
        skip(tiffHeader.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    if (ifd0.nextIfdOffset == null) {
        throw ArwFormatException("Missing 1st IFD")
    }

    // Every IFD is read with the byte order given once in the header.
    val ifd1 = peek().apply {
        skip(ifd0.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    val (offset, count) = getJpegOffsetAndLength(ifd1)
    skip(offset)

    readTo(sink, count)
}

/** Reads the full size JPEG referenced by the 2nd IFD into the sink. */
@Suppress("MagicNumber")
@Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
fun Source.readArwFullSizeJpeg(sink: RawSink) {
    val tiffHeader = readTiffHeader(peek())

    if (tiffHeader.nextIfdOffset == null) {
        throw ArwFormatException("Missing 0th IFD")
    }

    val ifd0 = peek().apply {
        skip(tiffHeader.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    if (ifd0.nextIfdOffset == null) {
        throw ArwFormatException("Missing 1st IFD")
    }

    val ifd1 = peek().apply {
        skip(ifd0.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    if (ifd1.nextIfdOffset == null) {
        throw ArwFormatException("Missing 2nd IFD")
    }

    val ifd2 = peek().apply {
        skip(ifd1.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    val (offset, count) = getJpegOffsetAndLength(ifd2)
    skip(offset)

    readTo(sink, count)
}

private const val JPEGInterchangeFormatTag = 0x0201
private const val JPEGInterchangeFormatLengthTag = 0x0202

@Throws(ArwFormatException::class)
private fun getJpegOffsetAndLength(ifd: Ifd): Pair<Long, Long> {
    val jpegInterchangeFormat = ifd.get(JPEGInterchangeFormatTag)
        ?: throw ArwFormatException("Missing JPEGInterchangeFormat Entry")

    // A single LONG fits in the entry's four value bytes, so valueOrOffset holds the offset
    // itself; for example, valueOrOffset 8192 means the JPEG begins 8192 bytes into the source.
    if (jpegInterchangeFormat.type != TiffLong) {
        throw ArwFormatException("Unexpected JPEGInterchangeFormat Type: ${jpegInterchangeFormat.type}")
    }

    if (jpegInterchangeFormat.count != 1L) {
        throw ArwFormatException("Unexpected JPEGInterchangeFormat Count: ${jpegInterchangeFormat.count}")
    }

    val jpegOffset = jpegInterchangeFormat.valueOrOffset

    val jpegInterchangeFormatLength = ifd.get(JPEGInterchangeFormatLengthTag)
        ?: throw ArwFormatException("Missing JPEGInterchangeFormatLength Entry")

    if (jpegInterchangeFormatLength.type != TiffLong) {
        throw ArwFormatException("Unexpected JPEGInterchangeFormatLength Type: ${jpegInterchangeFormatLength.type}")
    }

    if (jpegInterchangeFormatLength.count != 1L) {
        throw ArwFormatException("Unexpected JPEGInterchangeFormatLength Count: ${jpegInterchangeFormatLength.count}")
    }

    val jpegLength = jpegInterchangeFormatLength.valueOrOffset

    return Pair(jpegOffset, jpegLength)
}
