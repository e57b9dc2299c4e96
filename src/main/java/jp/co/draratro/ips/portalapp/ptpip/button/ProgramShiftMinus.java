/*
 * Shifts the ProgramShift control by one step per press. Press queues one SDIO_ControlDevice
 * request with code ProgramShift and value Minus, and release queues nothing, so repeated presses
 * give one request each. ProgramShiftPlus shares the control code and sends Plus instead.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * ProgramShiftMinus.
 */
public class ProgramShiftMinus extends AbstractButton {

    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public ProgramShiftMinus(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        super(transactionExecutor, EnumButton.ProgramShiftMinus, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.ProgramShift, mFlagOfDevicePropOption, EnumControlValue.Minus, this));
    }

    /**
     * No request on release; holding the button does not repeat or end the shift from this side.
     */
    @Override
    public void release() {
        // Nothing to do
    }
}
