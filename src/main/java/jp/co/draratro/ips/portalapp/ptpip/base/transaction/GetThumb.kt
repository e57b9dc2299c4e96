/*
 * Builds the GetThumb request from a raw object handle. The factory wraps the handle in a
 * one-element parameter array without checking it and passes the callback on to
 * AbstractTransaction.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetThumb internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetThumb, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(objectHandle: Int, callback: AbstractOperationRequester.IOperationRequesterCallback): GetThumb {
            return GetThumb(intArrayOf(objectHandle), callback)
        }
    }
}
