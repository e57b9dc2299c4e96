/*
 * Builds the SDIO_GetCapturedDateList request for one card slot, sending the EnumSlot's value as
 * the only parameter under the NoDataOrDataInPhase phase. Because the constructor is internal, the
 * object must be created through create.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetCapturedDateList internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetCapturedDateList, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(slot: EnumSlot, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_GetCapturedDateList {
            return SDIO_GetCapturedDateList(intArrayOf(slot.value), callback)
        }
    }
}
