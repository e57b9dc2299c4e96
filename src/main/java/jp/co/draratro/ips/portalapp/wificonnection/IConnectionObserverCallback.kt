/*
 * Receiver for airplane-mode, Wi-Fi on/off, connection and scan-result events; scanned SSIDs may
 * be null.
 */
package jp.co.draratro.ips.portalapp.wificonnection

interface IConnectionObserverCallback {
    fun onAirplaneModeEnabled()
    fun onAirplaneModeDisabled()
    fun onWifiEnabled()
    fun onWifiDisabled()
    fun onConnected()
    fun onDisconnected()
    fun onScanResultsAvailable(scanResultSsidList: List<String?>)
}
