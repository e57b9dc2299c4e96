/*
 * Sends one HighResolutionSSAdjust control with the Minus value each time the button is pressed.
 * The control goes to the transaction executor inherited from AbstractButton. Release sends
 * nothing, so each press is a single step with no paired release control.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class HighResolutionSSAdjustMinus(transactionExecutor: ITransactionExecutor,
                                  buttonCallback: AbstractButton.IButtonCallback,
                                  flagOfDevicePropOption: EnumFlagOfDevicePropertyOption)
    : AbstractButton(transactionExecutor, EnumButton.HighResolutionSSAdjustMinus, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        // The button passes itself as the last argument, so the created control refers back to
        // this instance. press only hands the control to mTransactionExecutor.add and returns.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.HighResolutionSSAdjust,
                mFlagOfDevicePropOption,
                EnumControlValue.Minus,
                this
            )
        )
    }

    /**
     * Left empty because the Minus step is complete on press, unlike the buttons that send Down
     * and then Up.
     */
    override fun release() {
        // nop
    }
}
