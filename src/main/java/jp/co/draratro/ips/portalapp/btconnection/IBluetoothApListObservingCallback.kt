package jp.co.draratro.ips.portalapp.btconnection

import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

/**
 * The cause of onFailure defaults to null, so a failure can be reported without an ApListInfo
 * cause.
 */
interface IBluetoothApListObservingCallback : IBluetoothCommandCallback {
    /**
     * AP一覧の通知登録が開始されたことを返す。
     */
    fun onStarted()

    /**
     * AP一覧の通知登録が停止されたことを返す。
     */
    fun onStopped()

    /**
     * AP一覧の通知を返す。
     *
     * @param ap 通知されたAP一覧
     */
    fun onNotifyAp(ap: ApListInfo)

    /**
     * AP一覧の通知登録開始・停止処理が失敗したことを返す。
     *
     * @param result 通知登録開始・停止の失敗種類
     * @param cause 失敗原因
     */
    fun onFailure(result: EnumBluetoothDefaultError, cause: ApListInfo.EnumFailCause? = null)
}
