/*
 * Maps a five-byte characteristic value to a streaming delivery failure by matching its byte at
 * index 1 against each constant's value.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult

/**
 * Enum class indicating the streaming delivery error type.
 */
enum class EnumStreamingDeliveryErrorType(val value: Int) : AbstractBluetoothFailureResult {
    Unknown(0x00),
    OutOfRange(0x01),
    EmptyUrlSetting(0x02),
    EmptyStreamKey(0x03),
    EmptyPassPhrase(0x04);

    companion object {
        fun parse(charaValues: ByteArray): EnumStreamingDeliveryErrorType {
            if (charaValues.size != 5) return Unknown
            return values().firstOrNull {
                // A second byte of 0x03 gives EmptyStreamKey, for example; 0x00, codes above 0x04
                // and any other array length all resolve to Unknown.
                it.value == charaValues[1].toInt()
            } ?: Unknown
        }
    }
}
