/*
 * Creates the SDIO_GetPartialLargeObject request, which asks for a slice of an object in one
 * transaction with either no data phase or a data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetPartialLargeObject(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetPartialLargeObject, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(objectHandle: Int, lowerOffset: Int, upperOffset: Int, maxNumOfBytes: Int, callback: IOperationRequesterCallback): SDIO_GetPartialLargeObject {
            // The offset arrives already split into lower and upper 32-bit words, unlike
            // SDIO_GetContentsData, which splits a Long itself; all four values are sent in
            // argument order.
            return SDIO_GetPartialLargeObject(intArrayOf(objectHandle, lowerOffset, upperOffset, maxNumOfBytes), callback)
        }
    }
}
