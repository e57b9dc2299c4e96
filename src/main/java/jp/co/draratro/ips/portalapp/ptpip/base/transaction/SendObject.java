package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * Send an object to the camera.
 *
 * @category Public
 */
public class SendObject extends AbstractTransaction {
    /**
     * Instantiates SendObject.
     *
     * @param parameter parameter of this operation
     * @param sendData object payload of this operation
     * @param callback operation response callback for this operation
     * @category Private
     */
    private SendObject(
        final int[] parameter,
        final byte[] sendData,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // DataOutPhase: sendData goes out as the payload after the handle parameter.
        super(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SendObject, parameter, sendData, callback);
    }

    /**
     * Creates SendObject.
     *
     * @param objectHandle handle of the object to send
     * @param sendData object payload of this operation
     * @param callback operation response callback for this operation
     * @return {@link jp.co.draratro.ips.portalapp.ptpip.base.transaction.SendObject} object
     * @category Private
     */
    public static SendObject create(
        final EnumObjectHandle objectHandle,
        final byte[] sendData,
        final AbstractOperationRequester.IOperationRequesterCallback callback) {
        // Only the payload is traced, as hex; the object handle is not logged.
        AdbLog.trace(ObjectUtil.toHexString(sendData));

        // objectHandle must not be null. Its value is the only parameter sent.
        int[] parameter = new int[] { objectHandle.getValue() };

        return new SendObject(parameter, sendData, callback);
    }
}
