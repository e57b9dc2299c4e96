/*
 * States a camera Wi-Fi connection reports to listeners and through wifiState.
 */
package jp.co.draratro.ips.portalapp.wificonnection

enum class EnumCameraConnectionStatus {
    Connected,
    Disconnected,
    Connecting,
    Disconnecting
}
