/*
 * Builds the OpenSession transaction, whose only parameter is the session identifier.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * OpenSession は、ホストとレスポンダーとの間の論理接続を開始する
 */
public class OpenSession extends AbstractTransaction {

    private OpenSession(int[] params, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.OpenSession, params, callback);
    }

    public static OpenSession create(AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace();
        // The session id is the constant 1, so every OpenSession created here requests the same
        // id; this class offers no way to ask for a different one.
        return new OpenSession(new int[] { sSessionId }, callback);
    }

    private static final int sSessionId = 1;
}
