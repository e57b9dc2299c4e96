package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle AEL button.
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#AELButton} with Down,
 * release sends it with Up, through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 */
public class AELButton extends AbstractButton {
    /**
     * Instantiates AELButton.
     *
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public AELButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.AEL, callback, flag);
    }

    @Override
    public void press() {
        // Each press queues its own Down request. Nothing here checks that a release came in
        // between, so two presses queue two Down requests.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(EnumControlCode.AELButton, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // The release response also reports EnumButton.AEL through this button. The callback
        // therefore cannot tell a press result from a release result.
        mTransactionExecutor.add(
            SDIO_ControlDevice.create(EnumControlCode.AELButton, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
