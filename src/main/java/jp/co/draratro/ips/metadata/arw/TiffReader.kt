package jp.co.draratro.ips.metadata.arw

import kotlinx.io.Source
import kotlinx.io.readByteArray
import kotlinx.io.readUInt
import kotlinx.io.readUIntLe
import kotlinx.io.readUShort
import kotlinx.io.readUShortLe

private val LittleEndianMarker = "${Char(0x49)}${Char(0x49)}".encodeToByteArray()
private val BigEndianMarker = "${Char(0x4d)}${Char(0x4d)}".encodeToByteArray()

/**
 * Reads 2-byte unsigned integer from the beginning of source and returns it as [Int] value.
 * Returns 2-byte unsigned integer in little-endian format if [isLittleEndian] is true.
 * Otherwise, returns it in big-endian format.
 */
private fun Source.readTiffShort(isLittleEndian: Boolean): Int {
    return if (isLittleEndian) {
        readUShortLe().toInt()
    } else {
        readUShort().toInt()
    }
}

/**
 * Reads 4-byte unsigned integer from the beginning of source and returns it as [Long] value.
 * Returns 4-byte unsigned integer in little-endian format if [isLittleEndian] is true.
 * Otherwise, returns it in big-endian format.
 */
private fun Source.readTiffLong(isLittleEndian: Boolean): Long {
    return if (isLittleEndian) {
        readUIntLe().toLong()
    } else {
        readUInt().toLong()
    }
}

/**
 * Reads an [IfdEntry] from the beginning of source and returns it.
 * Returns [IfdEntry] in little-endian format if [isLittleEndian] is true.
 * Otherwise, returns it in big-endian format.
 */
private fun Source.readIfdEntry(isLittleEndian: Boolean): IfdEntry {
    return IfdEntry(
        tag = readTiffShort(isLittleEndian),
        type = readTiffShort(isLittleEndian),
        count = readTiffLong(isLittleEndian),
        valueOrOffset = readTiffLong(isLittleEndian)
    )
}

/**
 * Reads a TIFF header from the beginning of source and returns it.
 */
fun readTiffHeader(source: Source): TiffHeader = with(source) {
    val endianMarker = readByteArray(2)
    val isLittleEndian = when {
        endianMarker.contentEquals(LittleEndianMarker) -> true
        endianMarker.contentEquals(BigEndianMarker) -> false
        else -> throw TiffFormatException("Undefined endian value : 0x${endianMarker.toHexString()}")
    }
    TiffHeader(
        isLe = isLittleEndian,
        version = readTiffShort(isLittleEndian),
        nextIfdOffset = when (val ifdOffset = readTiffLong(isLittleEndian)) {
            0L -> null
            else -> ifdOffset
        },
    )
}

/**
 * Reads an [Ifd] from the beginning of source and returns it.
 * Returns [Ifd] in little-endian format if [isLittleEndian] is true.
 * Otherwise, returns it in big-endian format.
 */
fun readIfd(source: Source, isLittleEndian: Boolean): Ifd = with(source) {
    val entryCount = readTiffShort(isLittleEndian)
    Ifd(
        entries = buildList(entryCount) {
            repeat(entryCount) {
                add(readIfdEntry(isLittleEndian))
            }
        },
        nextIfdOffset = when (val nextIfdOffset = readTiffLong(isLittleEndian)) {
            0L -> null
            else -> nextIfdOffset
        }
    )
}
