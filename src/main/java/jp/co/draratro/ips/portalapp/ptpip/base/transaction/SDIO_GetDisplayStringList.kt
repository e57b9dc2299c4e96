/*
 * Creates the SDIO_GetDisplayStringList request from an EnumDisplayStringListType and gives it
 * value equality, so two requests match when their parameter arrays hold the same values.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetDisplayStringList(parameters: IntArray, callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetDisplayStringList, parameters, callback) {
    override fun equals(other: Any?): Boolean {
        return when (other is SDIO_GetDisplayStringList) {
            true -> {
                // contentEquals compares array elements, not references, so two separately built
                // requests for the same list type are equal.
                parameters.contentEquals(other.parameters)
            }
            false -> {// type mismatch
                false
            }
        }
    }
    override fun hashCode(): Int {
        // The hash depends only on the operation code, so every instance shares one hash, which
        // stays consistent with equals.
        return EnumOperationCode.SDIO_GetDisplayStringList.hashCode()
    }

    companion object {
        @JvmStatic
        fun create(selectType: EnumDisplayStringListType, callback: IOperationRequesterCallback): SDIO_GetDisplayStringList {
            return SDIO_GetDisplayStringList(intArrayOf(selectType.value), callback)
        }
    }
}
