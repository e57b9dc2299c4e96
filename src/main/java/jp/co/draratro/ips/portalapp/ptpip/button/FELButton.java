/*
 * Turns each state change of one control into a queued device-control request with code FELButton.
 * Press adds a request carrying Down and release adds one carrying Up, both through the executor
 * and option flag held by AbstractButton, with this button passed as the last argument.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * FEL.
 */
public class FELButton extends AbstractButton {
    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public FELButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        // EnumButton.FEL tells the base class which button this is; the executor and flag stored
        // there are what press and release read later.
        super(transactionExecutor, EnumButton.FEL, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FELButton, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FELButton, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
