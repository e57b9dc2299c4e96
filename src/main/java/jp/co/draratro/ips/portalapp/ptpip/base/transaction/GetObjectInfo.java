/*
 * Builds a GetObjectInfo transaction that carries one object handle as its only parameter.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * The GetObjectInfo fetches the ObjectInfo data set of the Object associated with the specified ObjectHandle.
 */
public class GetObjectInfo extends AbstractTransaction {

    private GetObjectInfo(int[] params, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObjectInfo, params, callback);
    }

    /**
     * Unlike GetObject, the handle here is a raw int that is never checked against
     * EnumObjectHandle, so any value the caller holds is passed on unchanged. It is always traced,
     * with no debug flag.
     */
    public static GetObjectInfo create(int objectHandle, AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(objectHandle);
        return new GetObjectInfo(new int[] { objectHandle }, callback);
    }
}
