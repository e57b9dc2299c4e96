/*
 * Turns a five-byte characteristic value into the reason a video record control request failed,
 * using the byte at index 1 as the code and falling back to Unknown.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult

/**
 * Enum class indicating the video record control error type.
 */
enum class EnumVideoRecordControlErrorType(val value: Int) : AbstractBluetoothFailureResult {
    /**
     * A second byte of 0x12, for example, yields MediaFull, and 0x00 also lands here.
     */
    Unknown(0x00),
    OutOfRange(0x01),
    VideoRecordBan(0x02),
    LensError(0x03),
    EmptyLens(0x04),
    FocusInitError(0x05),
    ZoomInitError(0x06),
    BodyError(0x07),
    NiaTempUp(0x08),
    LensCapError(0x09),
    LensCoverClose(0x0A),
    EmptyMedia(0x0B),
    LoadingMedia(0x0C),
    ReadOnlyMedia(0x0D),
    FormattingMedia(0x0E),
    UnSupportMedia(0x0F),
    MediaError(0x10),
    MediaMountError(0x11),
    MediaFull(0x12),
    ProtectingMedia(0x13),
    WritingMediaError(0x14),
    MediaDataBaseMax(0x15),
    MediaSidbError(0x16),
    FileFormatError(0x17),
    RecordingBan(0x18),
    BadBlockOver(0x19),
    /**
     * Codes 0x1A through 0xFE have no constant and resolve to Unknown.
     */
    GeneralError(0xFF);

    companion object {
        fun parse(charaValues: ByteArray): EnumVideoRecordControlErrorType {
            // Only length is checked; the other four bytes are never inspected, and an empty or
            // wrongly sized array returns before index 1 is read.
            if (charaValues.size != 5) return Unknown
            // The byte is read unsigned so that 0xFF matches GeneralError.
            return values().firstOrNull {
                it.value == (charaValues[1].toInt() and 0xFF)
            } ?: Unknown
        }
    }
}
