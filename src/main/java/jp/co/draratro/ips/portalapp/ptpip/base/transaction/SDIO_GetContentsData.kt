/*
 * Builds the request for the SDIO_GetContentsData operation by packing a 64-bit contents ID, a
 * 64-bit offset and a byte limit into five 32-bit parameters. AbstractTransaction runs it with
 * either no data phase or a data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetContentsData(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetContentsData, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(uniqueId: Long, offset: Long, maxNumOfBytes: Int, isEndPoint: Boolean, callback: IOperationRequesterCallback): SDIO_GetContentsData {
            // 64-bit values are sent as lower 32 bits followed by upper 32 bits.
            val ptpContentsId = uniqueId.toInt()
            val ptpContentsIdExt = (uniqueId shr 32).toInt()
            val ptpOffset = offset.toInt()
            val ptpOffsetExt = (offset shr 32).toInt()
            // The top bit flags the end point and the low 31 bits carry the byte limit, so 1024
            // with isEndPoint true becomes 0x80000400.
            val ptpMaxNumBytes = (if (isEndPoint) 0x80000000.toInt() else 0x00) or (maxNumOfBytes and 0x7FFFFFFF)
            return SDIO_GetContentsData(intArrayOf(ptpContentsId, ptpContentsIdExt, ptpOffset, ptpOffsetExt, ptpMaxNumBytes), callback)
        }
    }
}
