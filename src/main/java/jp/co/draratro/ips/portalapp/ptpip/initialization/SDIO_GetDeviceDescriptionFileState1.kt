/*
 * Initialization state that requests the DD_XML_FILE device description file and, through
 * AbstractDataInState, collects its downloaded bytes for getResult.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFileType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetDeviceDescriptionFile

class SDIO_GetDeviceDescriptionFileState1(
    transactionExecutor: ITransactionExecutor,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractDataInState(transactionExecutor) {
    /**
     * Adding the transaction at construction schedules the file request with the given callback.
     */
    init {
        mTransactionExecutor.add(SDIO_GetDeviceDescriptionFile.create(EnumFileType.DD_XML_FILE, callback))
    }
}
