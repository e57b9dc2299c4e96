package jp.co.draratro.ips.portalapp.btconnection.data.error

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult

/**
 * Sealed class indicating the error type.
 */
sealed class EnumErrorType : AbstractBluetoothFailureResult {

    /** Time out of command result. */
    object TimeOut : EnumErrorType()

    /** Error when the device disconnects during procedures. */
    object GattDisconnected : EnumErrorType()

    /** Error when BLE return the error state related to GATT. */
    data class GattError(val status: Int) : EnumErrorType()

    /** A response to command request is different from the expected response. */
    object CommandFailure : EnumErrorType()

    /** Parameter of command request is wrong. */
    object ParameterFailure : EnumErrorType()

    /** Error when it fails to acquire data. */
    object AcquisitionDataError : EnumErrorType()

    /** Error of a deliver operation, carrying its detailed cause. */
    data class DeliverOperationError(val detail: AbstractBluetoothFailureResult) : EnumErrorType()
}
