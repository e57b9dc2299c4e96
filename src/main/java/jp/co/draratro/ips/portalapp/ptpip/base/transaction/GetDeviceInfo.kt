/*
 * Builds the GetDeviceInfo transaction, which carries the GetDeviceInfo operation code with no
 * parameter words, declares the no-data-or-data-in phase and reports through the given callback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetDeviceInfo private constructor(
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractTransaction(
    EnumDataPhaseInfo.NoDataOrDataInPhase,
    EnumOperationCode.GetDeviceInfo,
    callback
) {

    companion object {
        /**
         * The constructor is private, so this is the only way to make an instance; it logs a trace
         * first.
         */
        fun create(callback: AbstractOperationRequester.IOperationRequesterCallback): GetDeviceInfo {
            AdbLog.trace()
            return GetDeviceInfo(callback)
        }
    }
}
