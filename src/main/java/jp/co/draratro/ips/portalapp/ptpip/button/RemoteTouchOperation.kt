/*
 * Forwards a caller-supplied control value under the RemoteTouchOperation code when pressed, using
 * the executor and option flag from AbstractButton. Unlike the fixed-value buttons, the value is
 * set per instance at construction, so sending a different value needs a new instance.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice

/**
 * mValue is passed unchanged as the control value on every press.
 */
class RemoteTouchOperation(private val mValue: IControlValue,
                           transactionExecutor: ITransactionExecutor,
                           buttonCallback: AbstractButton.IButtonCallback,
                           flagOfDevicePropOption: EnumFlagOfDevicePropertyOption)
    : AbstractButton(transactionExecutor, EnumButton.RemoteTouchOperation, buttonCallback, flagOfDevicePropOption) {

    override fun press() {
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(
                EnumControlCode.RemoteTouchOperation,
                mFlagOfDevicePropOption,
                mValue,
                this
            )
        )
    }

    /**
     * Release sends nothing, so one press produces exactly one control.
     */
    override fun release() {
        // nop
    }
}
