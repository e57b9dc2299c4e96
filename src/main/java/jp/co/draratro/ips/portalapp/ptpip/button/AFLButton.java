package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle AFL button.
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#AFLButton} with Down,
 * release sends it with Up, through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 */
public class AFLButton extends AbstractButton {

    /**
     * Instantiates AFLButton
     *
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public AFLButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.AFL, callback, flag);
    }

    @Override
    public void press() {
        // Each call queues a new Down request. Repeated presses are not merged or filtered.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AFLButton, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // The release response arrives through the same callback as press and reports the same
        // EnumButton.AFL.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AFLButton, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
