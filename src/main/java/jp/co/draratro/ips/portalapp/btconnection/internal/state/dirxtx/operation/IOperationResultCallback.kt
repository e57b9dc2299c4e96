/*
 * Receives an operation's outcome; both methods carry dataType so the receiver can tell which
 * request finished.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumErrorType

interface IOperationResultCallback {
    fun  onSuccess(dataType: ByteArray, data: DiRxTxBodyList)
    fun  onFailure(dataType: ByteArray ,errorType: EnumErrorType)
}
