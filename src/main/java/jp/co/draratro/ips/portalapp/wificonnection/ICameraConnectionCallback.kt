/*
 * Listener for connection status changes, each paired with an error reason.
 */
package jp.co.draratro.ips.portalapp.wificonnection

interface ICameraConnectionCallback {
    fun onStatusChanged(status: EnumCameraConnectionStatus, reason: EnumErrorReason)
}
