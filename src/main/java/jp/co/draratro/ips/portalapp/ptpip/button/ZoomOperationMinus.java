/*
 * Sends a minus zoom operation through the transaction executor kept by the base class. Press
 * queues a ZoomOperation control with the Minus value and release queues the same control code
 * with Stop.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

public class ZoomOperationMinus extends AbstractButton {
    /**
     * The button kind is ZoomOperationMinus, but the control code on the wire is the shared
     * ZoomOperation code, so the direction lies only in the control value.
     */
    public ZoomOperationMinus(
            final ITransactionExecutor transactionExecutor,
            final IButtonCallback callback,
            final EnumFlagOfDevicePropertyOption flagOfDevicePropertyOption) {
        super(transactionExecutor, EnumButton.ZoomOperationMinus, callback, flagOfDevicePropertyOption);
    }

    @Override
    public void press() {
        // Minus is the value that tells this button apart from ZoomOperationPlus, which sends Plus
        // with the same control code.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.ZoomOperation, mFlagOfDevicePropOption, EnumControlValue.Minus, this));
    }

    @Override
    public void release() {
        // Release sends Stop rather than a directional value, the same as ZoomOperationPlus.
        mTransactionExecutor
                .add(SDIO_ControlDevice.create(
                        EnumControlCode.ZoomOperation, mFlagOfDevicePropOption, EnumControlValue.Stop, this));
    }
}
