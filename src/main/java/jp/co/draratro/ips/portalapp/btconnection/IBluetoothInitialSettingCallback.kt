/*
 * Signals the end of initial setup as a whole: onReady on success, or onFailure with a timeout or
 * a command error.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothInitialSettingCallback : IBluetoothCommandCallback {

    /**
     * 初期設定が正常に完了したことを返す。
     */
    fun onReady()

    /**
     * 初期設定が失敗したことを返す。
     *
     * @param error エラーの種類
     */
    fun onFailure(error: EnumBluetoothInitialSettingError)
}
