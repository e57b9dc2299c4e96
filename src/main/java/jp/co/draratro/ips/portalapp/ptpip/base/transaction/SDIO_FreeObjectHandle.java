/*
 * Builds an SDIO_FreeObjectHandle transaction that carries no parameters, only the completion
 * callback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * 装置に登録したアプリケーションの登録を解除し、接続リソースを開放させる
 */
public class SDIO_FreeObjectHandle extends AbstractTransaction {

    private SDIO_FreeObjectHandle(AbstractOperationRequester.IOperationRequesterCallback callback) {
        // Uses the AbstractTransaction constructor that takes no parameter array, unlike the other
        // transactions here, which pass one even when it holds a single value.
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.SDIO_FreeObjectHandle, callback);
    }

    /**
     * 通信終了のコマンドを作成する
     */
    public static SDIO_FreeObjectHandle create(AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace();
        return new SDIO_FreeObjectHandle(callback);
    }
}
