/*
 * Queues a GetObjectPropValue request that asks for the OBJECT_SIZE property of one object handle
 * during construction, so creating the state is enough to send it. The supplied callback receives
 * the result.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropValue
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.transaction.TransactionExecutor

/**
 * State which include ObjectSize as Data Phase.
 */
class GetObjectPropValueObjectSizeState(objectHandle: Int, transactionExecutor: TransactionExecutor, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractDataInState(transactionExecutor) {
    init {
        AdbLog.trace(objectHandle)
        // Add GetObjectPropValue command for the object size
        transactionExecutor.add(GetObjectPropValue.create(objectHandle, EnumObjectPropCode.OBJECT_SIZE, callback))
    }
}
