/*
 * Builds an SDIO_Connect transaction that carries the connection phase chosen by the caller,
 * followed by two key values.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * 装置にホスト機器の種類を通知し、子機からのアクセスを許可させる<br>
 * まず、このコマンドで、子機と親機の間をつなぐ
 */
public class SDIO_Connect extends AbstractTransaction {

    private SDIO_Connect(int[] params, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_Connect, params, callback);
    }

    /**
     * 通信開始のコマンドを作成する
     * @param phase    SDIO_Connect の接続フェーズ
     * @param callback    処理完了後のコールバック
     * @return SDIO_Connect
     */
    public static SDIO_Connect create(int phase, AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(phase);
        // The parameters go in the order phase, key 1, key 2, so phase 1 produces {1, 0, 0}. Only
        // the phase varies between calls, because both keys are fixed constants equal to 0.
        return new SDIO_Connect(new int[] { phase, sKeyCode1, sKeyCode2 }, callback);
    }

    private static final int sKeyCode1 = 0;
    private static final int sKeyCode2 = 0;
}
