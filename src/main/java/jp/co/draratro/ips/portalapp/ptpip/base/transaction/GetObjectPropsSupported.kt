/*
 * Builds the GetObjectPropsSupported request, whose only parameter is the code of the given object
 * format. Callers must use the factory because the constructor is internal, and @JvmStatic lets
 * Java code call it as a static method.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class GetObjectPropsSupported internal constructor(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObjectPropsSupported, parameters, callback) {
    companion object {
        @JvmStatic
        fun create(objectFormatCode: EnumObjectFormatCode, callback: AbstractOperationRequester.IOperationRequesterCallback): GetObjectPropsSupported {
            return GetObjectPropsSupported(intArrayOf(objectFormatCode.code), callback)
        }
    }
}
