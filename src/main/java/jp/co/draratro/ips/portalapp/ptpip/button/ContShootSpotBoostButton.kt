/*
 * Presses and releases the ContShootSpotBoostButton control on the camera by queuing a Down
 * request on press and an Up request on release through the shared executor. No event wait or
 * timeout is involved.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class ContShootSpotBoostButton(transactionExecutor: ITransactionExecutor, buttonCallback: AbstractButton.IButtonCallback, flagOfDevicePropOption: EnumFlagOfDevicePropertyOption
) : AbstractButton(transactionExecutor, EnumButton.ContShootSpotBoostButton, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.ContShootSpotBoostButton, mFlagOfDevicePropOption, EnumControlValue.Down, this))
    }

    override fun release() {
        // Up is only ever sent from here, so a press without a matching release leaves the control
        // in its Down state as far as this class is concerned.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.ContShootSpotBoostButton, mFlagOfDevicePropOption, EnumControlValue.Up, this))
    }
}
