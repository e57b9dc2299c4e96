/*
 * Defines the CloseSession operation as a transaction with no parameters and no payload. It can
 * only be created through the static create factory, because the constructor is private.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * CloseSessionオペレーションのトランザクションです。
 */
public class CloseSession extends AbstractTransaction {
    /**
     * コンストラクタです。
     * 
     * @param resultCallback
     *            送受信完了時にこのインスタンスに通知します
     */
    private CloseSession(final AbstractOperationRequester.IOperationRequesterCallback resultCallback) {
        // Uses the three-argument parent constructor, so parameters become an empty array and data
        // is null.
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.CloseSession, resultCallback);
    }

    /**
     * インスタンスを生成します。
     * @param resultCallback 送受信完了時にこのインスタンスに通知します
     * @return クラスインスタンス
     */
    public static CloseSession create(final AbstractOperationRequester.IOperationRequesterCallback resultCallback) {
        // Logs the call, then builds a new instance each time.
        AdbLog.trace();
        return new CloseSession(resultCallback);
    }

}
