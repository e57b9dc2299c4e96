package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * Request the camera caution messages.
 *
 * @category Public
 */
public class SDIO_GetCautionInfo extends AbstractTransaction {
    /**
     * Instantiates SDIO_GetCautionInfo.
     *
     * @param parameter parameter of this operation
     * @param callback operation response callback for this operation
     * @category Private
     */
    private SDIO_GetCautionInfo(final int[] parameter, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // The data phase is NoDataOrDataInPhase, so nothing is sent as payload with this request.
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetCautionInfo, parameter, callback);
    }

    /**
     * Creates SDIO_GetCautionInfo.
     *
     * @param category category of caution info
     * @param callback operation response callback for this operation
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetCautionInfo} object
     * @category Private
     */
    public static SDIO_GetCautionInfo create(
        final int category,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(category);

        // category goes through unchanged as the only parameter. No range check is made here, so
        // the camera alone decides which values it accepts.
        int[] byteArray = new int[] { category };
        return new SDIO_GetCautionInfo(byteArray, callback);
    }
}
