/*
 * Creates the SDIO_GetSelectOnCameraTransferContentsList request, which carries no parameters and
 * uses either no data phase or a data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetSelectOnCameraTransferContentsList(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetSelectOnCameraTransferContentsList, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(callback: IOperationRequesterCallback): SDIO_GetSelectOnCameraTransferContentsList {
            // An empty IntArray is passed, so the parameter list exists but has zero entries.
            return SDIO_GetSelectOnCameraTransferContentsList(intArrayOf(), callback)
        }
    }
}
