/*
 * Sends one HighResolutionSSAdjustInIntegralMultiples control request with the Minus value per
 * press through the shared executor, acting as the HighResolutionSSAdjustMinus button.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class HighResolutionSSAdjustFastMinus(transactionExecutor: ITransactionExecutor, buttonCallback: AbstractButton.IButtonCallback, flagOfDevicePropOption: EnumFlagOfDevicePropertyOption
) : AbstractButton(transactionExecutor, EnumButton.HighResolutionSSAdjustMinus, buttonCallback, flagOfDevicePropOption) {

    // the Minus request is sent on press only, so release does nothing.
    override fun press() {
        // Each press queues its own request, so repeated presses give repeated Minus steps; the
        // Plus class uses the same control code and differs only in this value.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.HighResolutionSSAdjustInIntegralMultiples, mFlagOfDevicePropOption, EnumControlValue.Minus, this))
    }

    override fun release() {}
}
