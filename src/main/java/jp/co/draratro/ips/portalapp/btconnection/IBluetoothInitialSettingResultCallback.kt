/*
 * Reports initial setting results. Each success names the setting that finished through its data
 * type, while a failure carries only a timeout or a command error and does not say which setting
 * failed.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.EnumInitialSettingResultDataType
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothInitialSettingResultCallback : IBluetoothCommandCallback {

    /**
     * 初期設定が正常に完了したことを返す。
     *
     * @param dataType 行った設定の種類
     */
    fun onSettingSuccess(dataType: EnumInitialSettingResultDataType)

    /**
     * 一つ以上の設定が失敗したことを返す。
     *
     * @param error エラーの種類
     */
    fun onSettingFailure(error: EnumBluetoothInitialSettingError)
}
