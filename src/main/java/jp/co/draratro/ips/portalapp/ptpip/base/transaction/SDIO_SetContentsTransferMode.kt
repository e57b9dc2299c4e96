/*
 * Builds the SDIO_SetContentsTransferMode request, a transaction with no data phase or a data-in
 * phase whose three parameters come from the select type, transfer mode and additional-information
 * enums.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_SetContentsTransferMode(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_SetContentsTransferMode, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(selectType: EnumContentsSelectType, transferMode: EnumContentsTransferMode, additionalInfo: EnumAdditionalInformation, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_SetContentsTransferMode {
            // Parameter order matters: select type first, then transfer mode, then additional
            // information, each sent as its enum's integer value.
            return SDIO_SetContentsTransferMode(intArrayOf(selectType.value, transferMode.value, additionalInfo.value), callback)
        }
    }
}
