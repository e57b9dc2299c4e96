package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle AFMFHold button.
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#AFMFHold} with Down,
 * release sends it with Up, through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 */
public class AFMFHoldButton extends AbstractButton {
    /**
     * Instantiates AFMFHoldButton
     *
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public AFMFHoldButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.AFMFHold, callback, flag);
    }

    @Override
    public void press() {
        // Every press queues a Down request on its own, even if the previous press was never
        // released.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AFMFHold, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Up goes through the same callback as Down, so both outcomes report EnumButton.AFMFHold
        // with no way to tell them apart.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AFMFHold, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
