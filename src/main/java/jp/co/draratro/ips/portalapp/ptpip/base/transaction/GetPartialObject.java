/*
 * Builds a GetPartialObject transaction that asks for a range of bytes from one of the fixed
 * objects.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * 装置のオブジェクトの一部を取得するためのオペレーションコード
 */
public class GetPartialObject extends AbstractTransaction {

    private GetPartialObject(int[] params, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetPartialObject, params, callback);
    }

    /**
     * @param objectHandle オブジェクトのハンドル
     * @param offset    オブジェクトの開始位置
     * @param maxBytes    読み込む上限数
     * @param callback    処理完了後のコールバック
     * @return GetPartialObject
     */
    public static GetPartialObject create(EnumObjectHandle objectHandle, int offset, int maxBytes, AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(objectHandle, offset, maxBytes);
        // The parameters go in the order handle, offset, maxBytes: Still with offset 4096 and
        // maxBytes 1024 gives {0xFFFFC001, 4096, 1024}. Neither offset nor maxBytes is
        // range-checked here, so negative values pass through unchanged.
        return new GetPartialObject(new int[] { objectHandle.getValue(), offset, maxBytes }, callback);
    }
}
