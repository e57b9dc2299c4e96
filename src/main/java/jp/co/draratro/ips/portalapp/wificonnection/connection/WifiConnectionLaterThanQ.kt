/*
 * Connects to a Wi-Fi network by asking ConnectivityManager for a network that matches a
 * WifiNetworkSpecifier built from the SSID, the WPA2 passphrase and an optional BSSID. Each state
 * change is reported through the inherited changeStatus. connect registers one shared network
 * callback through requestNetwork. That callback's onAvailable moves Connecting to Connected,
 * onLost goes through onDisconnected, and onUnavailable disconnects with a timeout error.
 * disconnect unregisters the callback and clears mConnectionInfo, while waitForDisconnection only
 * marks Disconnecting and leaves the teardown to a later onLost.
 */
package jp.co.draratro.ips.portalapp.wificonnection.connection

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.wificonnection.ConnectionInfo
import jp.co.draratro.ips.portalapp.wificonnection.EnumCameraConnectionStatus
import jp.co.draratro.ips.portalapp.wificonnection.EnumErrorReason
import jp.co.draratro.ips.portalapp.wificonnection.ICameraConnectionCallback
import jp.co.draratro.ips.portalapp.wificonnection.WifiUtil

/**
 * Implements a Wi-Fi connection using WifiNetworkSpecifier.
 */
class WifiConnectionLaterThanQ(application: Application, callback: ICameraConnectionCallback) :
        AbstractWifiConnection(callback) {

    /** Callback for reflecting on-available/on-lost event */
    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {

        // Only a pending Connecting state is promoted, so an availability event that arrives
        // during Disconnecting or after a disconnect leaves the state unchanged.
        override fun onAvailable(network: Network) {
            AdbLog.trace("onAvailable is called ssid=${mConnectionInfo.ssid}")
            super.onAvailable(network)
            // change to Connected
            if (wifiState == EnumCameraConnectionStatus.Connecting) {
                changeStatus(EnumCameraConnectionStatus.Connected, EnumErrorReason.OK)
            }
        }

        // When the network is lost while a request is active, the request is torn down, and the
        // reason depends on whether waitForDisconnection had marked Disconnecting.
        override fun onLost(network: Network) {
            AdbLog.trace("onLost is called ssid=${mConnectionInfo.ssid}")
            super.onLost(network)
            onDisconnected()
        }

        override fun onUnavailable() {
            AdbLog.trace("onUnavailable is called ssid=${mConnectionInfo.ssid}")
            super.onUnavailable()
            // When a timeout was passed to requestNetwork and it expires, the result arrives here
            // and is reported as TimeoutError.
            disconnect(EnumErrorReason.TimeoutError)
        }
    }

    /** Wi-Fi manager in the system service  */
    private val mWifiManager: WifiManager =
            application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val mConnectivityManager =
            application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun connect(connectionInfo: ConnectionInfo, timeoutMs: Int) {
        if (!WifiSettings.isWifiEnabled()) {
            AdbLog.error("Wi-Fi is OFF")
            changeStatus(EnumCameraConnectionStatus.Disconnected, EnumErrorReason.WifiOffError)
            return
        }
        if (connectionInfo.ssid.isEmpty()) {
            AdbLog.error("SSID is empty")
            changeStatus(EnumCameraConnectionStatus.Disconnected, EnumErrorReason.SsidNotSetError)
            return
        }
        // A request equal to the current one is ignored as a duplicate; because disconnect resets
        // mConnectionInfo to emptyInfo, the same info can be requested again afterwards.
        if (connectionInfo == mConnectionInfo) {
            AdbLog.debug("${connectionInfo.ssid} is already connecting")
            return;
        }
        // The same callback object is reused for every request, so any earlier registration is
        // removed before requestNetwork registers it again.
        if (wifiState == EnumCameraConnectionStatus.Connecting || wifiState == EnumCameraConnectionStatus.Connected
                || wifiState == EnumCameraConnectionStatus.Disconnecting) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
        }
        changeStatus(EnumCameraConnectionStatus.Connecting, EnumErrorReason.OK)

        // preparation for connection
        mConnectionInfo = connectionInfo

        // The password is checked only after Connecting has been reported, so a blank password
        // makes listeners see Connecting and then Disconnected with PasswordNotSetError.
        if (connectionInfo.password.isBlank()) {
            AdbLog.error("Password for ${connectionInfo.ssid} is blank")
            mConnectionInfo = ConnectionInfo.emptyInfo
            changeStatus(EnumCameraConnectionStatus.Disconnected, EnumErrorReason.PasswordNotSetError)
            return
        }
        AdbLog.trace(connectionInfo.ssid)

        // Prepare settings for connection Wi-Fi
        val builder: WifiNetworkSpecifier.Builder = WifiNetworkSpecifier.Builder()
                .setSsid(connectionInfo.ssid)
                .setWpa2Passphrase(connectionInfo.password)
        val bssid = connectionInfo.bssid
        // The BSSID is pinned only when it is present and accepted by WifiUtil.isValidBssid;
        // otherwise any access point with the SSID can match.
        if (bssid != null && WifiUtil.isValidBssid(bssid)) {
            builder.setBssid(MacAddress.fromString(bssid))
        }

        val specifier = builder.build()
        val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier)
                .build()
        // A positive timeoutMs uses the overload that calls onUnavailable when the time expires,
        // while zero or less waits without a limit.
        if (timeoutMs > 0) {
            mConnectivityManager.requestNetwork(request, mNetworkCallback, timeoutMs)
        } else {
            mConnectivityManager.requestNetwork(request, mNetworkCallback)
        }

        // Already connected to the target SSID
        if (WifiUtil.isConnected(connectionInfo.ssid)) {
            // If the SSID is already connected, Connected is set at once, and a later onAvailable
            // then finds the state no longer Connecting and does nothing.
            changeStatus(EnumCameraConnectionStatus.Connected, EnumErrorReason.OK)
        }
    }

    /**
     * Disconnects current Wi-Fi.
     * If Wi-Fi connection is not in progress, this only changes the state to Disconnected.
     */
    override fun disconnect(reason: EnumErrorReason?) {
        AdbLog.trace("reason=$reason, wifiState=$wifiState")
        when (wifiState) {
            EnumCameraConnectionStatus.Connecting,
            EnumCameraConnectionStatus.Connected,
            EnumCameraConnectionStatus.Disconnecting -> {
                // Disconnecting is reported before the callback is unregistered and Disconnected
                // after it, both with the same reason; a null reason becomes OK.
                changeStatus(EnumCameraConnectionStatus.Disconnecting, reason ?: EnumErrorReason.OK)
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
                mConnectionInfo = ConnectionInfo.emptyInfo
                changeStatus(EnumCameraConnectionStatus.Disconnected, reason ?: EnumErrorReason.OK)
            }

            else -> {
                changeStatus(EnumCameraConnectionStatus.Disconnected, reason ?: EnumErrorReason.OK)
            }
        }
    }

    /**
     * If connected, changes the state to Disconnecting and waits for the network to be lost,
     * otherwise disconnects current Wi-Fi.
     */
    override fun waitForDisconnection() {
        AdbLog.trace("wifiState=$wifiState")
        // Only a Connected state with a known SSID waits, and the callback stays registered so
        // that onLost can finish the disconnection as UserCancel.
        if (wifiState == EnumCameraConnectionStatus.Connected && mConnectionInfo.ssid.isNotEmpty()) {
            changeStatus(EnumCameraConnectionStatus.Disconnecting, EnumErrorReason.OK)
        } else {
            disconnect()
        }
    }

    /**
     * Called when the network is lost.
     * Some processing is needed according to the current state.
     */
    private fun onDisconnected() {
        if (wifiState == EnumCameraConnectionStatus.Connecting || wifiState == EnumCameraConnectionStatus.Connected
                || wifiState == EnumCameraConnectionStatus.Disconnecting) {

            // A Disconnecting state here means waitForDisconnection asked for it; otherwise the
            // null reason becomes OK inside disconnect.
            var reason: EnumErrorReason? = null
            if (wifiState == EnumCameraConnectionStatus.Disconnecting) {
                // Disconnection is requested by user.
                AdbLog.debug("user cancel")
                reason = EnumErrorReason.UserCancel
            }
            disconnect(reason)
        }
    }
}
