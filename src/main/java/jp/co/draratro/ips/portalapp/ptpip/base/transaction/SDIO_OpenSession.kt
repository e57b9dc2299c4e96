/*
 * Creates the SDIO_OpenSession request, sending a fixed session ID followed by the numeric value
 * of the requested function mode.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_OpenSession(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_OpenSession, parameters, callback) {
    companion object {
        /**
         * Every session opened here uses ID 1; the value is private, so callers cannot choose
         * another.
         */
        private const val SESSION_ID = 1
        @JvmStatic
        fun create(functionMode: EnumFunctionMode, callback: IOperationRequesterCallback): SDIO_OpenSession {
            return SDIO_OpenSession(intArrayOf(SESSION_ID, functionMode.value), callback)
        }
    }
}
