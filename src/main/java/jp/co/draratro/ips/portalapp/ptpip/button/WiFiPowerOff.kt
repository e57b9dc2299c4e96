/*
 * Issues the WiFiPowerOff control as a Down on press and an Up on release through the executor
 * from AbstractButton. It follows the same pattern as WiFiDirectModeOff with a different code. The
 * class keeps no fields of its own, so repeated presses each add another Down control.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class WiFiPowerOff(transactionExecutor: ITransactionExecutor,
                   buttonCallback: AbstractButton.IButtonCallback,
                   flagOfDevicePropOption: EnumFlagOfDevicePropertyOption)
                        : AbstractButton(transactionExecutor, EnumButton.WiFiPowerOff, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        // Uses the option flag given at construction, the same flag release sends with Up.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.WiFiPowerOff,
                mFlagOfDevicePropOption,
                EnumControlValue.Down,
                this
            )
        )
    }

    override fun release() {
        // Up is sent on release whether or not press was called first.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.WiFiPowerOff,
                mFlagOfDevicePropOption,
                EnumControlValue.Up,
                this
            )
        )
    }
}
