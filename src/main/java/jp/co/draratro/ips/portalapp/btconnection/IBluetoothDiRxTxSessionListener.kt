package jp.co.draratro.ips.portalapp.btconnection

/**
 * This is a plain listener and does not extend IBluetoothCommandCallback like the command
 * callbacks do.
 */
interface IBluetoothDiRxTxSessionListener {
    /**
     * DiRxTx用BLEセッションの状態遷移を返す
     * 
     * @param available セッション確立時は `true` 、セッション破棄・切断時は `false` を返す
     */
    fun onSessionStatusChanged(available: Boolean)
}
