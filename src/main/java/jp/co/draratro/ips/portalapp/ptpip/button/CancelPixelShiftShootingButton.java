package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle Cancel Pixel shift shooting button.
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#CancelPixelShiftShooting} with Down,
 * release sends it with Up, through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 */
public class CancelPixelShiftShootingButton extends AbstractButton {

    /**
     * Instantiates CancelPixelShiftShootingButton.
     *
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public CancelPixelShiftShootingButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback,
        final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.CancelPixelShiftShooting, callback, flag);
    }

    @Override
    public void press() {
        // Cancel is still sent as a Down/Up pair, the same as other buttons. Press queues Down and
        // never checks whether a release followed.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.CancelPixelShiftShooting,
                mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // The Up response comes back through the same callback as the press and reports
        // EnumButton.CancelPixelShiftShooting.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.CancelPixelShiftShooting,
                mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
