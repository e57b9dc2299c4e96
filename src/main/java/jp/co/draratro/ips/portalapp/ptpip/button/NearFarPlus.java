/*
 * Counterpart of NearFarMinus on the same NearFar control code. Press queues one request with
 * value Far, built from the option flag and this button. Release adds nothing, so a press and
 * release together send exactly one request.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * NearFarPlus.
 */
public class NearFarPlus extends AbstractButton {
    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public NearFarPlus(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        super(transactionExecutor, EnumButton.NearFarPlus, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        // Far is the only thing that distinguishes this request from the one NearFarMinus sends.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.NearFar, mFlagOfDevicePropOption, EnumControlValue.Far, this));
    }

    /**
     * Empty on purpose: the single request from press is all this button produces.
     */
    @Override
    public void release() {
        // Nothing to do.
    }
}
