package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil

/**
 * Enum class indicating the setting error type.
 */
enum class EnumDeliverySettingErrorType : AbstractBluetoothFailureResult {
    Unknown,
    /** Execution failed because of an overlap on execution state. */
    Exclusive,
    /** Execution failed because the URL is not set. */
    EmptyUrl,
    /** Execution failed because the pass phrase is not set. */
    EmptyPassPhase;

    companion object {
        /**
         * Only a 5-byte value is decoded; any other length gives Unknown. Byte 1 flags are tested
         * in order, so Exclusive wins when several are set.
         */
        fun parse(charaValues: ByteArray): EnumDeliverySettingErrorType {
            if (charaValues.size != 5) return Unknown
            return if (ObjectUtil.isBitOn(charaValues[1], 1)) Exclusive
            else if (ObjectUtil.isBitOn(charaValues[1], 2)) EmptyUrl
            else if (ObjectUtil.isBitOn(charaValues[1], 4)) EmptyPassPhase
            else Unknown
        }
    }
}
