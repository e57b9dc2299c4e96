/*
 * Callback for Internet connect, disconnect and connection-state-change events.
 */
package jp.co.draratro.ips.portalapp.wificonnection

interface IInternetCallback {
    fun onConnected()
    fun onDisconnected()
    fun onConnectionStateChanged()
}
