package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.IControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Class to handle AfAreaPosition
 * Press sends {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode#AFAreaPosition} with the
 * given value through {@link jp.co.draratro.ips.portalapp.ptpip.button.AbstractButton#mTransactionExecutor}.
 * Release does nothing.
 */
public class AFAreaPosition extends AbstractButton {
    /**
     * Fixed at construction, so every press sends this same value. A different position needs a
     * new instance.
     */
    private final IControlValue mValue;

    /**
     * Instantiates AFAreaPosition
     *
     * @param value value to send with the control code
     * @param transactionExecutor executor of operation, must not null
     * @param callback A callback to be invoked when an operation response is received.
     * @param flag A flag to indicate "option" argument
     * @category Private
     */
    public AFAreaPosition(final IControlValue value, final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flag) {
        super(transactionExecutor, EnumButton.AFAreaPosition, callback, flag);
        mValue = value;
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.AFAreaPosition, mFlagOfDevicePropOption, mValue, this));
    }

    /**
     * Nothing is sent on release, so only press produces a response callback.
     */
    @Override
    public void release() {
        //Do nothing
    }
}
