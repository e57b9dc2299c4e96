/*
 * Builds the GetObjectPropList request by passing five caller-supplied integers straight through
 * as its parameters. The companion holds named constants for common values at several of those
 * positions.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetObjectPropList internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObjectPropList, parameters, callback) {
    companion object {
        /** Param1 Object Handle  */
        const val OBJECT_HANDLE_ALL = 0xFFFFFFFF.toInt()
        const val OBJECT_HANDLE_ROOT = 0x00000000
        /** Param4 Object Property Group Code  */
        const val GROUP_CODE = 0x0010
        /** Param3 Property code  */
        const val OBJECT_PROP_USE_GROUP = 0x00000000
        /**
         * The all-ones constants come from the Long literal 0xFFFFFFFF narrowed with toInt, so
         * each of them equals -1 as a Kotlin Int.
         */
        const val OBJECT_PROP_ALL = 0xFFFFFFFF.toInt()
        /** Param5 Depth  */
        const val DEPTH_ALL = 0xFFFFFFFF.toInt()

        // ****************************************************
        // Private parameters
        // ****************************************************
        private const val PARAM_NOT_USED = 0x00000000
        /**
         * Nothing is checked or masked here. The array order is handle, format, property code,
         * group code, depth, and it must line up with Param1 to Param5, so swapped arguments land
         * in the wrong positions.
         */
        @JvmStatic
        fun create(
            objectHandle: Int, objectFormat: Int, objectPropCode: Int, objectPropGroupCode: Int,
            depth: Int, callback: AbstractOperationRequester.IOperationRequesterCallback
        ): GetObjectPropList {
            return GetObjectPropList(
                intArrayOf(objectHandle, objectFormat, objectPropCode, objectPropGroupCode, depth), callback
            )
        }
    }
}
