/*
 * Builds an SDIO_ControlDevice transaction with a data-out phase. The control code goes in as a
 * parameter, and the data payload is built by the control code itself from the supplied value.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * コントロールコードを装置に送信する<br>
 * コマンドリクエストフェーズとデータフェーズで構成される
 */
public class SDIO_ControlDevice extends AbstractTransaction {

    private SDIO_ControlDevice(int[] params, byte[] data, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_ControlDevice, params, data, callback);
    }

    /**
     * コントロールコードを送信する操作を作成する<br>
     * IControlValueのインスタンスの中にカメラ制御を行うための値を持っている
     * @param controlCode 制御するコード
     * @param isEnabled SDIO_ControlDeviceをEnableにするかDisableにするかを決める値
     * @param value 操作の値
     * @param callback 受信後のレスポンスのコールバック
     * @return SDIO_ControlDevice
     */
    public static SDIO_ControlDevice create(EnumControlCode controlCode, EnumFlagOfDevicePropertyOption isEnabled, IControlValue value,
            AbstractOperationRequester.IOperationRequesterCallback callback) {
        AdbLog.trace(controlCode, value);
        // Only ENABLE adds the flag's value as a second parameter; any other flag, including null
        // because the test uses ==, produces a request that holds the control code alone. In both
        // branches the payload comes from controlCode.getData(value), so the control code decides
        // how value is encoded.
        if (isEnabled == EnumFlagOfDevicePropertyOption.ENABLE) {
            return new SDIO_ControlDevice(new int[] { controlCode.getCode(), isEnabled.getValue() }, controlCode.getData(value), callback);
        } else {
            return new SDIO_ControlDevice(new int[] { controlCode.getCode() }, controlCode.getData(value), callback);
        }

    }
}
