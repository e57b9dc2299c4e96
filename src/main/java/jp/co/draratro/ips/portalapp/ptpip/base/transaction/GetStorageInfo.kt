/*
 * Builds the GetStorageInfo request for one storage. Its single parameter is the value property of
 * the EnumStorageID, not a code property as in the object-property requests, and it is sent with
 * the NoDataOrDataInPhase phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetStorageInfo internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetStorageInfo, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(storageId: EnumStorageID, callback: AbstractOperationRequester.IOperationRequesterCallback): GetStorageInfo {
            return GetStorageInfo(intArrayOf(storageId.value), callback)
        }
    }
}
