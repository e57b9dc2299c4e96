package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil

/**
 * Enum class indicating the value of deliver operation error.
 */
enum class EnumDiRxTxDeliverOperationErrorType : AbstractBluetoothFailureResult {
    Unknown,
    /** Execution failed because of an overlap on execution state. */
    Exclusive,
    OutOfRange;

    companion object {
        /**
         * Any length other than 5 gives Unknown. Byte 1 is tested for Exclusive before OutOfRange,
         * so the first flag found decides.
         */
        fun parse(charaValues: ByteArray): EnumDiRxTxDeliverOperationErrorType {
            if (charaValues.size != 5) return Unknown
            return if (ObjectUtil.isBitOn(charaValues[1], 1)) Exclusive
            else if (ObjectUtil.isBitOn(charaValues[1], 2)) OutOfRange
            else Unknown
        }
    }
}
