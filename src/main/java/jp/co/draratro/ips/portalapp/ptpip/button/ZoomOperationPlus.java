/*
 * Sends a plus zoom operation through the transaction executor kept by the base class. Press
 * queues a ZoomOperation control with the Plus value and release queues the same control code with
 * Stop.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

public class ZoomOperationPlus extends AbstractButton {
    /**
     * The button kind is ZoomOperationPlus, but the control code on the wire is the shared
     * ZoomOperation code, so the direction lies only in the control value.
     */
    public ZoomOperationPlus(
            final ITransactionExecutor transactionExecutor,
            final IButtonCallback callback,
            final EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        super(transactionExecutor, EnumButton.ZoomOperationPlus, callback, flagOfDevicePropertyOption);
    }

    @Override
    public void press() {
        // Plus is the value that tells this button apart from ZoomOperationMinus, which sends
        // Minus with the same control code.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.ZoomOperation, mFlagOfDevicePropOption, EnumControlValue.Plus, this));
    }

    @Override
    public void release() {
        // Release sends Stop rather than a directional value, the same as ZoomOperationMinus.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.ZoomOperation, mFlagOfDevicePropOption, EnumControlValue.Stop, this));
    }
}
