package jp.co.draratro.ips.metadata.arw

import java.io.IOException

import kotlinx.io.Source

/** Estimates the size of the ARW data from the furthest data end referenced by its IFDs. */
@Throws(ArwFormatException::class, TiffFormatException::class, IOException::class)
fun Source.estimateArwSize(): Int {
    val tiffHeader = readTiffHeader(peek())

    if (tiffHeader.nextIfdOffset == null) {
        throw ArwFormatException("Missing 0th IFD")
    }

    val ifd0 = peek().apply {
        skip(tiffHeader.nextIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    // JUMBF counts toward the size only when both its offset and its length entries exist.
    val jumbfOffset = ifd0[JumbfTag]?.valueOrOffset
    val jumbfLength = ifd0[JumbfLengthTag]?.valueOrOffset

    // Starts below any real end, so the first candidate always replaces it.
    @Suppress("NAME_SHADOWING")
    var size = -1L

    if (jumbfOffset != null && jumbfLength != null) {
        size = maxOf(size, jumbfOffset + jumbfLength)
    }

    // The C2PA data entry is only taken into account when it is of type undefined.
    val c2paDataEntry = ifd0[c2paTag]

    // Four bytes or fewer are stored inline, so valueOrOffset is a position only for larger
    // blocks. For example, offset 1000 with count 200 ends at 1200.
    if (c2paDataEntry != null && c2paDataEntry.type == TiffUndefined && c2paDataEntry.count > 4) {
        size = maxOf(size, c2paDataEntry.valueOrOffset + c2paDataEntry.count)
    }

    val rawSubIfds = ifd0[SubIfdsTag]
        ?: throw ArwFormatException("Missing RAW Main IFD")

    // IFD offsets are absolute, thus seek from the beginning.
    val rawIfdOffset = rawSubIfds.valueOrOffset

    val rawIfd = peek().apply {
        skip(rawIfdOffset)
    }.let {
        readIfd(it, tiffHeader.isLe)
    }

    val stripByteOffset = rawIfd[StripOffsetsTag]
        ?.valueOrOffset
        ?: throw ArwFormatException("Missing StripOffsets Entry")

    val stripByteCount = rawIfd[StripByteCountTag]
        ?.valueOrOffset
        ?: throw ArwFormatException("Missing StripByteCount Entry")

    // This is the furthest end of JUMBF, C2PA and the raw strip. For example, a strip at 4096 of
    // 8000 bytes gives 12096 unless another block ends later. toInt keeps only the low 32 bits.
    return maxOf(size, stripByteOffset + stripByteCount).toInt()
}

private const val JumbfTag = 0xff00
private const val JumbfLengthTag = 0xff01
private const val c2paTag = 0xcd41

private const val SubIfdsTag = 0x014a

private const val StripOffsetsTag = 0x0111
private const val StripByteCountTag = 0x0117
