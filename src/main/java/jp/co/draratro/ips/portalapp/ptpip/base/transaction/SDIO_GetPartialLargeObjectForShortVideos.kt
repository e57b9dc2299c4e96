/*
 * Creates the SDIO_GetPartialLargeObjectForShortVideos request, which takes the same four values
 * as SDIO_GetPartialLargeObject plus an end flag as a fifth parameter, and traces all five before
 * building it.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetPartialLargeObjectForShortVideos(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetPartialLargeObjectForShortVideos, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(objectHandle: Int, lowerOffset: Int, upperOffset: Int, maxNumOfBytes: Int, endFlag: Int, callback: IOperationRequesterCallback): SDIO_GetPartialLargeObjectForShortVideos {
            // %02X prints each int in hex padded to at least two digits, so a handle of 5 shows as
            // 05 and a negative value as eight hex digits.
            AdbLog.trace(String.format("%02X,%02X,%02X,%02X,%02X", objectHandle, lowerOffset, upperOffset, maxNumOfBytes, endFlag))
            return SDIO_GetPartialLargeObjectForShortVideos(intArrayOf(objectHandle, lowerOffset, upperOffset, maxNumOfBytes, endFlag), callback)
        }
    }
}
