package jp.co.draratro.ips.portalapp.ptpip.initialization

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFunctionMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_OpenSession

/**
 * [SDIO_OpenSessionState] is Initialize State class for SDIO_OpenSession.
 *
 * @param functionMode [EnumFunctionMode]: Function mode.
 * @param callback [AbstractOperationRequester.IOperationRequesterCallback]: The callback for operating result.
 */
class SDIO_OpenSessionState(
    functionMode: EnumFunctionMode,
    transactionExecutor: ITransactionExecutor,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractInitializerState(transactionExecutor) {

    init {
        // The function mode is logged before the request is queued, and the same mode is passed to
        // SDIO_OpenSession when it is created.
        AdbLog.trace(functionMode)
        mTransactionExecutor.add(SDIO_OpenSession.create(functionMode, callback))
    }
}
