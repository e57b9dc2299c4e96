/*
 * Turns a five-byte characteristic value into the reason a streaming setting request failed, using
 * the byte at index 1 as the code, and hands it back as an AbstractBluetoothFailureResult.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult

/**
 * Enum class indicating the streaming setting error type.
 */
enum class EnumStreamingSettingErrorType(val value: Int) : AbstractBluetoothFailureResult {
    Unknown(0x00),
    OutOfRange(0x01),
    StreamingWithUsb(0x02),
    Recording(0x03),
    TransferringContent(0x04),
    ConnectingServer(0x05),
    TimerCountDown(0x06),
    ShootingInterval(0x07),
    WritingMedia(0x08),
    ConnectingPcRemote(0x09),
    TransferringRemote(0x0A),
    FtpFunctionEnabled(0x0B),
    /**
     * Codes 0x0C through 0xFE have no constant and fall through to Unknown.
     */
    GeneralError(0xFF);

    companion object {
        fun parse(charaValues: ByteArray): EnumStreamingSettingErrorType {
            // An empty or wrongly sized array returns before index 1 is read, so short input
            // cannot throw.
            if (charaValues.size != 5) return Unknown
            // The byte is read unsigned so that 0xFF matches GeneralError.
            return values().firstOrNull {
                it.value == (charaValues[1].toInt() and 0xFF)
            } ?: Unknown
        }
    }
}
