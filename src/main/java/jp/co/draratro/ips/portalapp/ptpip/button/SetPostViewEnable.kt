/*
 * Declares the SetPostViewEnable button with no behavior of its own. All press and release
 * handling comes from AbstractButtonWithVendorEvent, which receives the button identity and
 * control code together with the executor, callback, option flag and event receiver.
 */
package jp.co.draratro.ips.portalapp.ptpip.button

import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor

/**
 * eventReceiver may be null, and it is handed to the base class as is.
 */
class SetPostViewEnable(executor: ITransactionExecutor,
                        buttonCallback: AbstractButton.IButtonCallback,
                        flagOfDevicePropOption: EnumFlagOfDevicePropertyOption,
                        eventReceiver: IEventReceiver?)
    : AbstractButtonWithVendorEvent(executor, buttonCallback, flagOfDevicePropOption, eventReceiver,
                                    EnumButton.SetPostViewEnable, EnumControlCode.SetPostViewEnable)
