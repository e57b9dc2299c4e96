/*
 * Sends the S2 button of the device as a pair of control requests: press queues an S2Button
 * control with the Down value and release queues the same control with Up. Both go through the
 * executor and device-property option flag held by the base class.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

public class S2Button extends AbstractButton {
    /**
     * The EnumButton.S2 value and the flag are stored by the base class; the executor passed here
     * is the one both press and release use.
     */
    public S2Button(
            final ITransactionExecutor transactionExecutor,
            final IButtonCallback callback,
            final EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        super(transactionExecutor, EnumButton.S2, callback, flagOfDevicePropertyOption);
    }

    @Override
    public void press() {
        // Only hands the request to the executor; the button itself is passed as the last argument
        // of create.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.S2Button, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Same control code and flag as press, differing only in the Up value.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.S2Button, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
