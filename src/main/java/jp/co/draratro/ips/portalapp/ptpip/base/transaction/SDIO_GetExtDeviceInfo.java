package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/** @category Public */
public class SDIO_GetExtDeviceInfo extends AbstractTransaction {
    /**
     * Always sent as the first parameter, whatever the flag.
     */
    private static final int sInitiatorVersion = 0x012C;

    /**
     * Instantiates SDIO_GetExtDeviceInfo.
     *
     * @param parameter Parameter of this operation.
     * @param callback operation response callback for this transaction
     * @category Private
     */
    private SDIO_GetExtDeviceInfo(final int[] parameter, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetExtDeviceInfo, parameter, callback);
    }

    /**
     * Creates SDIO_GetExtDeviceInfo
     *
     * @param flag Flag of {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFlagOfDevicePropertyOption}.
     * @param callback operation response callback for this transaction
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetExtDeviceInfo} object
     * @category Private
     */
    public static SDIO_GetExtDeviceInfo create(final EnumFlagOfDevicePropertyOption flag, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace();

        int[] parameter;
        // Only ENABLE adds flag.getValue() after sInitiatorVersion. A null or any other flag sends
        // sInitiatorVersion alone, so a null flag does not fail here.
        if (flag == EnumFlagOfDevicePropertyOption.ENABLE) {
            parameter = new int[] { sInitiatorVersion, flag.getValue() };
        } else {
            parameter = new int[] { sInitiatorVersion };
        }

        return new SDIO_GetExtDeviceInfo(parameter, callback);
    }
}
