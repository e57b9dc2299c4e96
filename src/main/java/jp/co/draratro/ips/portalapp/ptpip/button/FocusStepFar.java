/*
 * Maps a hold of one control onto two queued SDIO_ControlDevice requests with code FocusStepFar.
 * Press adds one carrying Down and release adds one carrying Up. Each is built with the option
 * flag given at construction, with this button as the final argument.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * FocusStepFar.
 */
public class FocusStepFar extends AbstractButton {

    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public FocusStepFar(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        // The base class keeps the executor, callback and flag; EnumButton.FocusStepFar tags the
        // button's identity.
        super(transactionExecutor, EnumButton.FocusStepFar, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FocusStepFar, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Same code and flag as press; only the value differs, Up instead of Down.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.FocusStepFar, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
