/*
 * Sends one HighResolutionSSAdjust control with the Plus value each time the button is pressed,
 * through the executor held by AbstractButton. It mirrors HighResolutionSSAdjustMinus except for
 * the value, and release adds nothing.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class HighResolutionSSAdjustPlus(transactionExecutor: ITransactionExecutor,
                                 buttonCallback: AbstractButton.IButtonCallback,
                                 flagOfDevicePropOption: EnumFlagOfDevicePropertyOption)
    : AbstractButton(transactionExecutor, EnumButton.HighResolutionSSAdjustPlus, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        // Each press creates and adds a separate control, so three presses send three Plus steps.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.HighResolutionSSAdjust,
                mFlagOfDevicePropOption,
                EnumControlValue.Plus,
                this
            )
        )
    }

    /**
     * No release control is sent for this step adjustment.
     */
    override fun release() {
        // nop
    }
}
