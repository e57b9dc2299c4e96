/*
 * Builds the GetObjectPropDesc request. The companion factory turns a property enum and an object
 * format enum into a two-element parameter array. It hands that array and the callback to
 * AbstractTransaction under the NoDataOrDataInPhase data phase.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetObjectPropDesc internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObjectPropDesc, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(objectProp: EnumObjectPropCode, objectFormatCode: EnumObjectFormatCode, callback: AbstractOperationRequester.IOperationRequesterCallback): GetObjectPropDesc {
            // Order matters here: the property code comes first and the format code second.
            return GetObjectPropDesc(intArrayOf(objectProp.code, objectFormatCode.code), callback)
        }
    }
}
