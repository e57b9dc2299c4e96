package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/*
 * This operation is to get the focal marker info from the camera.
 */
public class SDIO_GetFocalMarkerInfo extends AbstractTransaction {
    /**
     * Instantiates SDIO_GetFocalMarkerInfo.
     *
     * @param callback operation response callback for this transaction
     * @category Private
     */
    private SDIO_GetFocalMarkerInfo(final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // This constructor takes no parameter array, so the request carries no operation
        // parameters and no payload.
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_GetFocalMarkerInfo, callback);
    }

    /**
     * Creates SDIO_GetFocalMarkerInfo.
     *
     * @param callback operation response callback for this transaction
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetFocalMarkerInfo} object
     * @category Private
     */
    public static SDIO_GetFocalMarkerInfo create(final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace();
        // A new transaction is built on every call and bound to the given callback; nothing is
        // reused between calls.
        return new SDIO_GetFocalMarkerInfo(callback);
    }
}
