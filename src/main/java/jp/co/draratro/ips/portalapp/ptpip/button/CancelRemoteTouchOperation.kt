/*
 * Sends the CancelRemoteTouchOperation control to the camera as a Down request on press and an Up
 * request on release, each queued on the shared transaction executor with this object as the
 * request's callback. Unlike the vendor-event button, it neither waits for an OperationResults
 * event nor arms a timeout, so the outcome rests on the request's own callback alone.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

/**
 * Cancels remote touch operation.
 */
class CancelRemoteTouchOperation(executor: ITransactionExecutor, callback: AbstractButton.IButtonCallback, flagOfDevicePropOption: EnumFlagOfDevicePropertyOption) : AbstractButton(executor, EnumButton.CancelRemoteTouchOperation, callback, flagOfDevicePropOption) {
    override fun press() {
        mTransactionExecutor.add(
                SDIO_ControlDevice.create(EnumControlCode.CancelRemoteTouchOperation,
                        mFlagOfDevicePropOption, EnumControlValue.Down, this))
    }

    override fun release() {
        mTransactionExecutor.add(
                SDIO_ControlDevice.create(EnumControlCode.CancelRemoteTouchOperation,
                        mFlagOfDevicePropOption, EnumControlValue.Up, this))
    }
}
