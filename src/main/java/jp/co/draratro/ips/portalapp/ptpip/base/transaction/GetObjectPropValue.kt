/*
 * Builds the GetObjectPropValue request from an object handle and a property enum. The handle goes
 * first and the enum's code second in the parameter array given to AbstractTransaction with the
 * NoDataOrDataInPhase phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetObjectPropValue internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObjectPropValue, parameters, callback) {
    companion object {
        /**
         * @param objectHandle OBJECT_HANDLE_ROOT(=0) is the ObjectHandle at the top of the hierarchy of the storage.
         */
        @JvmStatic
        fun create(objectHandle: Int, objectProp: EnumObjectPropCode, callback: AbstractOperationRequester.IOperationRequesterCallback): GetObjectPropValue {
            // The handle is passed unchanged, so a value of 0 targets the top of the storage
            // hierarchy.
            return GetObjectPropValue(intArrayOf(objectHandle, objectProp.code), callback)
        }
    }
}
