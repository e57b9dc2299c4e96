/*
 * Drives the MovieRecButton control code with paired requests. Press queues a SDIO_ControlDevice
 * request carrying Down and release queues one carrying Up, both via the inherited executor and
 * option flag.
 */
package jp.co.draratro.ips.portalapp.ptpip.button;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlValue;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_ControlDevice;

/**
 * Movie recording button.
 */
public class MovieRecButton extends AbstractButton {
    /**
     * Constructor.
     * @param transactionExecutor transaction executor
     * @param callback callback
     * @param flagOfDevicePropOption flagOfDevicePropOption
     */
    public MovieRecButton(final ITransactionExecutor transactionExecutor, final IButtonCallback callback, final EnumFlagOfDevicePropertyOption flagOfDevicePropOption) {
        // The button identity here is EnumButton.MovieRec, while the requests below use the
        // control code MovieRecButton; the two enum names differ.
        super(transactionExecutor, EnumButton.MovieRec, callback, flagOfDevicePropOption);
    }

    @Override
    public void press() {
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.MovieRecButton, mFlagOfDevicePropOption, EnumControlValue.Down, this));
    }

    @Override
    public void release() {
        // Identical to press except for the Up value.
        mTransactionExecutor.add(SDIO_ControlDevice.create(EnumControlCode.MovieRecButton, mFlagOfDevicePropOption, EnumControlValue.Up, this));
    }
}
