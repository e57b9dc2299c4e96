/*
 * Drives white balance initialization as a press and release pair: press queues a
 * WhiteBalanceInitialization control with the Down value and release queues it with Up. Both use
 * the executor and option flag kept by the base class.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

public class WhiteBalanceInitialization extends AbstractButton {
    /**
     * Registers under EnumButton.WhiteBalance, while the control code sent by press and release is
     * WhiteBalanceInitialization.
     */
    public WhiteBalanceInitialization(
            final ITransactionExecutor transactionExecutor,
            final IButtonCallback callback,
            final EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        super(transactionExecutor, EnumButton.WhiteBalance, callback, flagOfDevicePropertyOption);
    }

    @Override
    public void press() {
        // Queues the Down request with this button passed as the last argument of create.
        mTransactionExecutor.add(SDIO_ControlDevice.create(
                EnumControlCode.WhiteBalanceInitialization, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Mirrors press with the Up value, so a full press needs both calls in order.
        mTransactionExecutor.add(SDIO_ControlDevice.create(
                EnumControlCode.WhiteBalanceInitialization, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
