/*
 * Sends S1Button device-control requests on press and release. Press adds a request with value
 * Down and release adds one with value Up, each using the stored option flag and this button,
 * through the executor inherited from AbstractButton.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * S1.
 */
public class S1Button extends AbstractButton {
    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public S1Button(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        // The button identity is EnumButton.S1, while the requests below use control code
        // S1Button; the two enum names differ.
        super(transactionExecutor, EnumButton.S1, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.S1Button, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Identical to press except for Up.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.S1Button, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }

}
