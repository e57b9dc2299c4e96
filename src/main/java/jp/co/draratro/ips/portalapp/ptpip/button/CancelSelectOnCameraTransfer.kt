/*
 * Queues a single CancelSelectOnCameraTransfer control request with the Cancel value when pressed,
 * using the shared executor and this object as the request's callback. release sends nothing and
 * only calls AdbAssert.notImplementedNotThrow.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

/**
 * Cancels the selection of items for on-camera transfer.
 */
class CancelSelectOnCameraTransfer(executor: ITransactionExecutor, callback: AbstractButton.IButtonCallback, flagOfDevicePropOption: EnumFlagOfDevicePropertyOption) : AbstractButton(executor, EnumButton.CancelSelectOnCameraTransfer, callback, flagOfDevicePropOption) {

    /**
     * Cancel is sent on press instead of a Down/Up pair, so one press is the whole action and
     * needs no matching release.
     */
    override fun press() {
        mTransactionExecutor.add(
                SDIO_ControlDevice.create(EnumControlCode.CancelSelectOnCameraTransfer, mFlagOfDevicePropOption, EnumControlValue.Cancel, this))
    }

    override fun release() {
        AdbAssert.notImplementedNotThrow()
    }
}
