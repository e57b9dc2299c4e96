package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/*
 * Get information about all device properties, with a "filter" flag and an optional "option".
 *
 * @category Public
 */
public class SDIO_GetAllExtDevicePropInfo extends AbstractTransaction {
    /**
     * Instantiates  SDIO_GetAllExtDevicePropInfo.
     *
     * @param parameter parameter of this operation
     * @param callback operation response callback for this transaction
     * @category Private
     */
    private SDIO_GetAllExtDevicePropInfo(final int[] parameter, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetAllExtDevicePropInfo, parameter, callback);
    }

    /**
     * @param filterFlag wants to get device properties depending on the filter flag
     * @param option option of the property
     * @param callback operation response callback for this transaction
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetAllExtDevicePropInfo}
     *         object
     * @category Private
     */
    public static SDIO_GetAllExtDevicePropInfo create(
        final boolean filterFlag,
        final EnumFlagOfDevicePropertyOption option,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(filterFlag);

        int[] byteArray;
        // Only ENABLE adds option.getValue() as a second parameter. Any other flag, including
        // null, sends the filter flag alone and never reads option. Example: true with ENABLE
        // gives {1, option value}; false with any other option gives {0}.
        if (option == EnumFlagOfDevicePropertyOption.ENABLE) {
            // create int array if the option is enable
            byteArray = new int[] { filterFlag ? 1 : 0, option.getValue() };
        } else {
            // create int array if the option is disable
            byteArray = new int[] { filterFlag ? 1 : 0 };
        }

        return new SDIO_GetAllExtDevicePropInfo(byteArray, callback);
    }
}
