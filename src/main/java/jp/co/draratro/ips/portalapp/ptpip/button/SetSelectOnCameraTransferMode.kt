/*
 * Uses AbstractButtonWithVendorEvent for SetSelectOnCameraTransferMode but sets
 * waitForOperationResult to false before each press. The flag is set before super.press() runs, so
 * the inherited press sees false from the first call onward.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

class SetSelectOnCameraTransferMode(executor: ITransactionExecutor,
                                    buttonCallback: AbstractButton.IButtonCallback,
                                    flagOfDevicePropOption: EnumFlagOfDevicePropertyOption,
                                    eventReceiver: IEventReceiver?)
    : AbstractButtonWithVendorEvent(executor, buttonCallback, flagOfDevicePropOption, eventReceiver,
                                    EnumButton.SetSelectOnCameraTransferMode,
                                    EnumControlCode.SetSelectOnCameraTransferMode)
{
    override fun press()
    {
        // This control does not wait for the operation result
        waitForOperationResult = false
        // The flag must already hold false when the inherited press runs. Nothing here resets it
        // afterwards, so it stays false.
        super.press()
    }
}
