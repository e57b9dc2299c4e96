/*
 * Queues a GetObjectPropsSupported request for one object format code during construction, with
 * the supplied callback receiving the result and the executor shared with AbstractDataInState.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropsSupported
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * Transaction for Contents Property.
 */
class GetObjectPropsSupportedState(objectFormatCode: EnumObjectFormatCode, transactionExecutor: ITransactionExecutor, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractDataInState(transactionExecutor) {
    init {
        AdbLog.trace(objectFormatCode)
        transactionExecutor.add(GetObjectPropsSupported.create(objectFormatCode, callback))
    }
}
