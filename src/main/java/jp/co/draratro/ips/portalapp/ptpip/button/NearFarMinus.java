/*
 * Steps the NearFar control one way per press. Press queues a single SDIO_ControlDevice request
 * with code NearFar and value Near, and release queues nothing, so each press yields one request
 * rather than a Down/Up pair. NearFarPlus uses the same control code and differs only in sending
 * Far.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * NearFarMinus.
 */
public class NearFarMinus extends AbstractButton {
    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public NearFarMinus(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        super(transactionExecutor, EnumButton.NearFarMinus, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.NearFar, mFlagOfDevicePropOption, EnumControlValue.Near, this));
    }

    /**
     * Nothing is queued here, so how long the button is held has no effect on what is sent.
     */
    @Override
    public void release() {
        // Nothing to do.
    }
}
