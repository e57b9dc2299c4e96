/*
 * Presses and releases the FlickerScan control by queuing a Down request on press and an Up
 * request on release on the shared executor. This object is the callback for both requests.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

class FlickerScan(transactionExecutor: ITransactionExecutor, buttonCallback: AbstractButton.IButtonCallback, flagOfDevicePropOption: EnumFlagOfDevicePropertyOption
) : AbstractButton(transactionExecutor, EnumButton.FlickerScan, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FlickerScan, mFlagOfDevicePropOption, EnumControlValue.Down, this))
    }

    /**
     * The Up request is queued separately from Down, so the two reach the camera in the order the
     * executor runs them, with nothing here waiting in between.
     */
    override fun release() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FlickerScan, mFlagOfDevicePropOption, EnumControlValue.Up, this))
    }
}
