/*
 * Receives the result of a read command. Success and failure both use abstract result types, so
 * the receiver must check which concrete type arrived, such as an EnumBluetoothDefaultError on
 * failure.
 */
package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

interface IBluetoothReadCommandCallback : IBluetoothCommandCallback {

    /**
     * Readコマンドが成功した。
     *
     * @param info 返り値があるコマンドの場合はその返り値。
     */
    fun onSuccess(info: AbstractBluetoothCallbackResult)

    /**
     * Readコマンドが失敗した。
     *
     * @param error コマンド固有のエラー種類。
     */
    fun onFailure(error: AbstractBluetoothFailureResult)
}
