package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * Request the reason why a device property is inhibited.
 *
 * @category Public
 */
public class SDIO_RequestInhibitReason extends AbstractTransaction {
    /**
     * Instantiates SDIO_RequestInhibitReason.
     *
     * @param parameter parameter of this operation
     * @param callback operation response callback for this operation
     * @category Private
     */
    private SDIO_RequestInhibitReason(final int[] parameter, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // No data is sent out; the request holds only the operation code and one property code.
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_RequestInhibitReason, parameter, callback);
    }

    /**
     * Creates SDIO_RequestInhibitReason.
     *
     * @param code device property code to query
     * @param callback operation response callback for this operation
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_RequestInhibitReason}
     *         object
     * @category Private
     */
    public static SDIO_RequestInhibitReason create(final EnumDevicePropCode code, final AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(code);

        // code must not be null, because getCode() is called on it directly. Its code is the only
        // parameter.
        int[] byteArray = new int[] { code.getCode() };
        return new SDIO_RequestInhibitReason(byteArray, callback);
    }
}
