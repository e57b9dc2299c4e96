/*
 * Packs a content-list query into five 32-bit parameters for SDIO_GetContentsInfoList: the
 * creation time split into low and high words, the limit, the slot number and a local-time flag.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetContentsInfoList(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetContentsInfoList, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(createTime: Long, limit: Int, slotNumber: Byte, isLocalTime: Boolean, callback: IOperationRequesterCallback): SDIO_GetContentsInfoList {
            // The 64-bit time is sent as lower 32 bits followed by upper 32 bits.
            with(createTime) {
                // Masking with 0xFF keeps the slot unsigned, so a byte of -1 is sent as 255 rather
                // than -1; the local-time flag becomes 1 or 0.
                return SDIO_GetContentsInfoList(intArrayOf(toInt(), (shr(32)).toInt(), limit, slotNumber.toInt() and 0xFF, if (isLocalTime) 1 else 0), callback)
            }
        }
    }
}
