/*
 * Creates the SDIO_GetDeviceLog request with either no data phase or a data-in phase, forwarding
 * one caller-supplied 32-bit value as its sole parameter.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetDeviceLog(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetDeviceLog, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(parameters: Int, callback: IOperationRequesterCallback): SDIO_GetDeviceLog {
            // The single int named parameters is wrapped unchanged in a one-element array, so the
            // caller decides its full meaning.
            return SDIO_GetDeviceLog(intArrayOf(parameters), callback)
        }
    }
}
