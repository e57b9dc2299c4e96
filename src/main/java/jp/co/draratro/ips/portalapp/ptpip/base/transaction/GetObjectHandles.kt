/*
 * Builds a GetObjectHandles transaction. Its create packs the storage ID, an optional format code
 * and an association handle into three parameter words and logs them. It then passes the array and
 * callback to the base transaction, which uses the no-data-or-data-in phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

class GetObjectHandles(
    parameters: IntArray,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractTransaction(
    EnumDataPhaseInfo.NoDataOrDataInPhase,
    EnumOperationCode.GetObjectHandles,
    parameters,
    callback
) {

    companion object {
        /** the integer word is not used */ private const val PARAM_NOT_USED = 0x00000000

        @JvmStatic
        fun create(
            storageId: EnumStorageID,
            objectFormatCode: EnumObjectFormatCode?,
            objectHandleOfAssociation: Int,
            callback: AbstractOperationRequester.IOperationRequesterCallback
        ): GetObjectHandles {
            // params
            val objectFormatCodeInt = if (objectFormatCode != null) objectFormatCode.code else PARAM_NOT_USED
            val intArray = IntArray(3)
            intArray[0] = storageId.value
            // The handle is logged in hex and the two enums as objects, so the trace shows the
            // request before it is sent.
            AdbLog.trace(
                storageId,
                objectFormatCode,
                StringUtils.format("0x%08X", objectHandleOfAssociation)
            )
            // A null format code becomes PARAM_NOT_USED (zero), for example STORAGE_MEDIA_1, null
            // and handle 0 give [0x00010001, 0, 0].
            intArray[1] = objectFormatCodeInt
            // Unlike GetNumObjects, the handle is a raw Int and is copied into the array as given,
            // with no null case.
            intArray[2] = objectHandleOfAssociation

            // create an instance
            return GetObjectHandles(intArray, callback)
        }
    }
}
