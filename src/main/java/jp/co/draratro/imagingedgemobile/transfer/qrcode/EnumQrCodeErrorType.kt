package jp.co.draratro.imagingedgemobile.transfer.qrcode

/**
 * NO_ERROR lets callers report success with the same type.
 */
enum class EnumQrCodeErrorType {
    /**
     * Parse failed
     */
    INVALID_DATA,
    /**
     * A camera using this app does not correspond
     */
    OLD_VERSION,
    /**
     * A QR code that was read once is read again
     */
    DUPLICATE_DATA,
    /**
     * Too many QR codes read
     */
    OVER_READING,
    /**
     * No Error
     */
    NO_ERROR
}
