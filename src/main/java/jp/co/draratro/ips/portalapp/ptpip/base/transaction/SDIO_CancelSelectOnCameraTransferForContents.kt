/*
 * Builds the SDIO_CancelSelectOnCameraTransferForContents request. Its 64-bit unique ID has to
 * travel as two 32-bit parameters, and no other parameter is sent.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_CancelSelectOnCameraTransferForContents internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_CancelSelectOnCameraTransferForContents, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(uniqueId: Long, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_CancelSelectOnCameraTransferForContents {
            // toInt keeps the low 32 bits, and the value shifted right by 32 supplies the high 32
            // bits, with the low word first. For example, 0x0000000200000005 gives [5, 2].
            val uniqueIdParameters = intArrayOf(uniqueId.toInt(), (uniqueId ushr 32).toInt())
            return SDIO_CancelSelectOnCameraTransferForContents(uniqueIdParameters, callback)
        }
    }
}
