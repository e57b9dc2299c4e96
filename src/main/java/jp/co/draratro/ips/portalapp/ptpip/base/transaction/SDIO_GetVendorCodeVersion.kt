/*
 * Creates the SDIO_GetVendorCodeVersion request through the callback-only AbstractTransaction
 * constructor, so no parameter array is supplied.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_GetVendorCodeVersion(callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetVendorCodeVersion, callback) {
    companion object {
        @JvmStatic
        fun create(callback: IOperationRequesterCallback): SDIO_GetVendorCodeVersion {
            return SDIO_GetVendorCodeVersion(callback)
        }
        /**
         * A public version constant kept beside the request; nothing in this class reads it.
         */
        const val VENDOR_CODE_VERSION_310 = 310
    }
}
