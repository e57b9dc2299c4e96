/*
 * Builds the SDIO_SetFirmwareUpdateMode request, a no-data or data-in transaction carrying two
 * integer parameters taken from the firmware update mode and its additional-information enum.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_SetFirmwareUpdateMode(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_SetFirmwareUpdateMode, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(mode: EnumFirmwareUpdateMode, additionalInfo: EnumFirmwareUpdateModeAdditionalInformation, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_SetFirmwareUpdateMode {
            // The mode value fills the first parameter slot and the additional information fills
            // the second.
            return SDIO_SetFirmwareUpdateMode(intArrayOf(mode.value, additionalInfo.value), callback)
        }
    }
}
