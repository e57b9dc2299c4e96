package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle AWBL button.
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#AWBLButton} with Down,
 * release sends it with Up, through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 */
public class AWBLButton extends AbstractButton {

    /**
     * Instantiates AWBLButton
     *
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public AWBLButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.AWBL, callback, flag);
    }

    @Override
    public void press() {
        // A Down request is queued on every press. No state is kept to block a second press before
        // a release.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AWBLButton, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // The Up response reports EnumButton.AWBL through the same callback path as the press.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AWBLButton, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
