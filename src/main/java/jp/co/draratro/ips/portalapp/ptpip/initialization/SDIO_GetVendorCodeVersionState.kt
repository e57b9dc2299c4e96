package jp.co.draratro.ips.portalapp.ptpip.initialization

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetVendorCodeVersion

/**
 * [SDIO_GetVendorCodeVersionState] is Initialize State class for SDIO_GetVendorCodeVersion.
 *
 * @param callback [AbstractOperationRequester.IOperationRequesterCallback]: The callback for operating result.
 */
class SDIO_GetVendorCodeVersionState(
    transactionExecutor: ITransactionExecutor,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractInitializerState(transactionExecutor) {
    /**
     * The request is queued when the state is created. This class does not override
     * progressChanged, so it keeps no received bytes of its own.
     */
    init {
        mTransactionExecutor.add(SDIO_GetVendorCodeVersion.create(callback))
    }
}
