/*
 * Creates the SDIO_GetDeviceDescriptionFile request, whose only parameter is the numeric value of
 * the requested EnumFileType; the transaction expects either no data phase or a data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetDeviceDescriptionFile(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetDeviceDescriptionFile, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(fileType: EnumFileType, callback: IOperationRequesterCallback): SDIO_GetDeviceDescriptionFile {
            // The parameter array always holds exactly one entry.
            return SDIO_GetDeviceDescriptionFile(intArrayOf(fileType.value), callback)
        }
    }
}
