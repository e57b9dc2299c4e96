/*
 * Builds a GetNumObjects transaction from typed arguments. The companion's create turns a storage
 * ID, an optional format code and an optional association handle into three parameter words in
 * that order. It then passes them with the callback to the base transaction, which uses the
 * no-data-or-data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

import kotlin.jvm.JvmStatic

class GetNumObjects(
    parameters: IntArray,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractTransaction(
    EnumDataPhaseInfo.NoDataOrDataInPhase,
    EnumOperationCode.GetNumObjects,
    parameters,
    callback
) {
    companion object {
        /** the integer word is not used */ private const val PARAM_NOT_USED = 0x00000000

        @JvmStatic
        fun create(
            storageId: EnumStorageID,
            objectFormatCode: EnumObjectFormatCode?,
            objectHandleOfAssociation: EnumObjectHandle?,
            callback: AbstractOperationRequester.IOperationRequesterCallback
        ): GetNumObjects {
            // params
            val intArray = IntArray(3)
            intArray[0] = storageId.value
            // A null format code is still sent, as PARAM_NOT_USED (zero), so the array keeps all
            // three words.
            intArray[1] = if (objectFormatCode != null) objectFormatCode.code else PARAM_NOT_USED
            // The same holds for the handle: STORAGE_MEDIA_1 with both optionals null gives
            // [0x00010001, 0, 0].
            intArray[2] = if (objectHandleOfAssociation != null) objectHandleOfAssociation.value else PARAM_NOT_USED

            // create an instance
            return GetNumObjects(intArray, callback)
        }
    }
}
