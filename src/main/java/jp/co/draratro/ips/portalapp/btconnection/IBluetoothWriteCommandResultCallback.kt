/*
 * Receives the result of a write command. Success reports the executed command as an abstract
 * result, and failure arrives as an abstract failure such as EnumBluetoothDefaultError.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothWriteCommandResultCallback : IBluetoothCommandCallback {

    /**
     * Writeコマンドの実行が成功したことを返す
     *
     * @param info 実行したコマンドの種類
     */
     fun onSuccess(info: AbstractBluetoothCallbackResult)

    /**
     * Writeコマンドの実行が失敗した。
     *
     * @param error コマンド固有のエラー種類。
     */
    fun onFailure(error: AbstractBluetoothFailureResult)
}
