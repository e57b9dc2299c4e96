package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data.EnumContentsCompressedDataType

/**
 * The compressed data comes back from the camera; this request sends no data phase of its own.
 */
class SDIO_GetContentsCompressedData internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetContentsCompressedData, parameters, callback) {
    companion object {
        /**
         * Creates [SDIO_GetContentsCompressedData] object.
         *
         * Parameter 1: Unique Object ID (lower 32 bits)
         * Parameter 2: Unique Object ID (upper 32 bits)
         * Parameter 3: Image type
         *
         * @param uniqueId an UniqueId of a Content on camera.
         * @param type the type of compressed data to get
         * @param callback the callback to receive response
         * @return [SDIO_GetContentsCompressedData] object.
         */
        @JvmStatic
        fun create(uniqueId: Long, type: EnumContentsCompressedDataType, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_GetContentsCompressedData {
            // The ID is split into its lower 32 bits and then its upper 32 bits, as the doc lists,
            // with the type third. For example, uniqueId 0x0000000A00000003 gives [3, 10,
            // type.value].
            val parameters = intArrayOf(uniqueId.toInt(), (uniqueId ushr 32).toInt(), type.value)
            return SDIO_GetContentsCompressedData(parameters, callback)
        }
    }
}
