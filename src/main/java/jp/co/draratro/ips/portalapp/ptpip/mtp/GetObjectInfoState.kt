/*
 * Queues one GetObjectInfo request for the given object handle when the state is constructed. The
 * caller's callback receives the result, and the same executor is handed to AbstractDataInState.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectInfo
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.transaction.TransactionExecutor

/**
 * State which include ObjectInfo as Data Phase.
 */
class GetObjectInfoState(objectHandle: Int, transactionExecutor: TransactionExecutor, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractDataInState(transactionExecutor) {
    init {
        AdbLog.trace(objectHandle)
        // Add GetObjectInfo command
        transactionExecutor.add(GetObjectInfo.create(objectHandle, callback))
    }
}
