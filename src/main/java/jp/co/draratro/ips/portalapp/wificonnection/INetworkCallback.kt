package jp.co.draratro.ips.portalapp.wificonnection

/**
 * Network connectivity state callback of [NetworkUtil.addCallback].
 */
interface INetworkCallback {
    /** A network became available. */
    fun onConnected()

    /** No network is available any more. */
    fun onDisconnected()
}
