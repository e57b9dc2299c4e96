/*
 * Binds the SetSelectOnCameraTransferEnable button and control code to
 * AbstractButtonWithVendorEvent, which supplies all of the behavior, and adds no overrides. It is
 * built the same way as SetPostViewEnable and differs only in the two identifiers it passes.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * The nullable eventReceiver is forwarded untouched to the base class.
 */
class SetSelectOnCameraTransferEnable(executor: ITransactionExecutor,
                                      buttonCallback: AbstractButton.IButtonCallback,
                                      flagOfDevicePropOption: EnumFlagOfDevicePropertyOption,
                                      eventReceiver: IEventReceiver?)
    : AbstractButtonWithVendorEvent(executor, buttonCallback, flagOfDevicePropOption, eventReceiver,
                                    EnumButton.SetSelectOnCameraTransferEnable, EnumControlCode.SetSelectOnCameraTransferEnable)
