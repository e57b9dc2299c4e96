/*
 * Receives the fetched serial value, which may be null even on success, or an
 * EnumBluetoothSerialError when fetching fails.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothSerialCallback : IBluetoothCommandCallback {
    /**
     * シリアル取得処理が正常に実行されたことを返す。
     */
    fun onGettingSerialSuccess(serialValue: String?)

    /**
     * シリアル取得が失敗したことを返す。
     *
     * @param error エラーの種類
     */
    fun onGettingSerialFailure(error: EnumBluetoothSerialError)
}
