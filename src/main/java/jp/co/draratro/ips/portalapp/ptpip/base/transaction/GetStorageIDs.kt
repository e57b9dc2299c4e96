/*
 * Builds the GetStorageIDs request, which carries no parameters. Unlike the other factories here,
 * it uses the AbstractTransaction constructor that takes only the data phase, the operation code
 * and the callback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetStorageIDs internal constructor(callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetStorageIDs, callback) {
    companion object {
        @JvmStatic
        fun create(callback: AbstractOperationRequester.IOperationRequesterCallback): GetStorageIDs {
            return GetStorageIDs(callback)
        }
    }
}
