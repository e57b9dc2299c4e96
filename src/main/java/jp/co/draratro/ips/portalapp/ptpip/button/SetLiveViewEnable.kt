/*
 * Models SetLiveViewEnable as a press-and-release pair. press adds a control with the Down value,
 * and release adds one with the Up value, both through the executor from AbstractButton. The class
 * does not check that calls alternate, so a release without an earlier press still sends Up.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class SetLiveViewEnable(executor: ITransactionExecutor,
                        callback: AbstractButton.IButtonCallback,
                        flagOfDevicePropOption: EnumFlagOfDevicePropertyOption)
    : AbstractButton(executor, EnumButton.SetLiveViewEnable, callback, flagOfDevicePropOption) {

    override fun press() {
        // Uses the option flag given at construction, which release reuses unchanged.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.SetLiveViewEnable,
                mFlagOfDevicePropOption,
                EnumControlValue.Down,
                this
            )
        )
    }

    override fun release() {
        // Sends the matching Up value for the same code and option flag that press used.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.SetLiveViewEnable,
                mFlagOfDevicePropOption,
                EnumControlValue.Up,
                this
            )
        )
    }
}
