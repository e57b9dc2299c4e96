/*
 * Builds the SDIO_SetLicenseUpdateMode request, a no-data or data-in transaction with two
 * parameters: the license update mode value and a cancel flag. The factory forces the flag off
 * whenever the mode is ON.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode

class SDIO_SetLicenseUpdateMode(parameters: IntArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_SetLicenseUpdateMode, parameters, callback) {
    companion object {
        private const val ADDITIONAL_INFO_OFF_EXECUTE_CANCEL = 1
        private const val ADDITIONAL_INFO_OFF_NONE = 0
        private const val ADDITIONAL_INFO_ON_DEFAULT = 0
        @JvmStatic
        fun create(mode: EnumLicenseUpdateMode, isCancel: Boolean, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_SetLicenseUpdateMode {
            // Cancel only applies when the mode is OFF
            val finalIsCancel = if (mode == EnumLicenseUpdateMode.ON) false else isCancel
            // The second parameter is 1 or 0: mode ON with isCancel true still sends 0, while any
            // other mode with isCancel true sends 1.
            return SDIO_SetLicenseUpdateMode(intArrayOf(mode.value, if (finalIsCancel) 1 else 0), callback)
        }
    }
}
