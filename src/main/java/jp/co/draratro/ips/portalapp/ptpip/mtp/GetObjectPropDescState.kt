/*
 * Queues a GetObjectPropDesc request for one object property code and one object format code as
 * soon as the state is constructed. The result goes to the supplied callback, and the executor is
 * shared with AbstractDataInState.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropDesc
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * Transaction for Contents Property.
 */
class GetObjectPropDescState(objectPropCode: EnumObjectPropCode, objectFormatCode: EnumObjectFormatCode, transactionExecutor: ITransactionExecutor, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractDataInState(transactionExecutor) {
    init {
        // Only the format code is logged; the property code is not.
        AdbLog.trace(objectFormatCode)
        transactionExecutor.add(GetObjectPropDesc.create(objectPropCode, objectFormatCode, callback))
    }
}
