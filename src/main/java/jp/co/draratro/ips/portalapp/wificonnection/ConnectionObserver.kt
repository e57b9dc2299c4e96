/*
 * Tracks Wi-Fi networks from ConnectivityManager callbacks, to say which SSID and BSSID are up on
 * wlan0 and which Network carries a given SSID. initialize registers one callback, which fills
 * mNetworks: capability changes set the SSID and BSSID, link-property changes set the interface
 * name, and loss removes the entry. Callbacks and lookups all lock on this object, since the
 * callbacks may arrive on another thread. Until initialize has run on Android 12 or later the map
 * stays empty, so the getters give "" and getNetwork gives null.
 */
package jp.co.draratro.ips.portalapp.wificonnection

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiInfo
import jp.co.draratro.ips.portalapp.common.BuildImage
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import kotlin.jvm.JvmStatic

/**
 * Keeps the Wi-Fi networks the phone is connected to, with their SSID, BSSID and interface.
 *
 * From Android 12 the SSID and BSSID are only given to a network callback registered with
 * FLAG_INCLUDE_LOCATION_INFO, so [WifiUtil] asks this object on Android 12 or later.
 */
object ConnectionObserver {

    /** Name of the interface of the phone's own Wi-Fi station. */
    private const val WLAN0 = "wlan0"

    /**
     * Because of these defaults, a network seen first through its link properties has an empty
     * SSID and BSSID until its capabilities arrive.
     */
    private class WifiNetworkInfo(var ssid: String = "", var bssid: String = "", var interfaceName: String? = null)

    /**
     * Insertion order decides ties: when two entries share an SSID or both report wlan0, the one
     * added first wins.
     */
    private val mNetworks = LinkedHashMap<Network, WifiNetworkInfo>()

    /** The manager observed; its callback is registered once. */
    private var mConnectivityManager: ConnectivityManager? = null

    /** SSID of the network connected on wlan0; "" if none. */
    @JvmStatic
    val wlan0ConnectedSsid: String
        get() = synchronized(this) { findWlan0()?.ssid ?: "" }

    /** BSSID of the network connected on wlan0; "" if none. */
    @JvmStatic
    val wlan0ConnectedBssid: String
        get() = synchronized(this) { findWlan0()?.bssid ?: "" }

    private fun createNetworkCallback() = object : ConnectivityManager.NetworkCallback(FLAG_INCLUDE_LOCATION_INFO) {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities)
            // A capability update without WifiInfo transport info returns before touching the map.
            // Such a network gets an entry only through its link properties.
            val wifiInfo = networkCapabilities.transportInfo as? WifiInfo ?: return
            synchronized(this@ConnectionObserver) {
                val info = mNetworks.getOrPut(network) { WifiNetworkInfo() }
                info.ssid = WifiUtil.convertToUnquotedString(wifiInfo.ssid ?: "")
                info.bssid = wifiInfo.bssid ?: ""
                AdbLog.trace(network, info.ssid, info.bssid)
            }
        }

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties)
            synchronized(this@ConnectionObserver) {
                // interfaceName may be null, and such an entry never counts as wlan0.
                mNetworks.getOrPut(network) { WifiNetworkInfo() }.interfaceName = linkProperties.interfaceName
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            AdbLog.trace(network)
            synchronized(this@ConnectionObserver) {
                mNetworks.remove(network)
            }
        }
    }

    /**
     * Starts observing the Wi-Fi networks. Does nothing before Android 12 or when this manager is
     * observed already.
     */
    @JvmStatic
    fun initialize(connectivityManager: ConnectivityManager) {
        // The check is by identity, so passing a different ConnectivityManager instance clears the
        // map and registers a second callback.
        if (!BuildImage.isAndroid12OrLater() || mConnectivityManager === connectivityManager) {
            return
        }
        synchronized(this) {
            mNetworks.clear()
        }
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        connectivityManager.registerNetworkCallback(request, createNetworkCallback())
        // Set only after registration succeeds, so if registerNetworkCallback throws, a later call
        // tries again.
        mConnectivityManager = connectivityManager
    }

    /**
     * @return the connected Wi-Fi network whose SSID is [ssid], or null.
     */
    @JvmStatic
    fun getNetwork(ssid: String): Network? {
        // Returning early for "" also stops entries whose SSID is still the default empty text
        // from being matched.
        if (ssid.isEmpty()) {
            return null
        }
        synchronized(this) {
            return mNetworks.entries.firstOrNull { it.value.ssid == ssid }?.key
        }
    }

    /**
     * Reads the map without locking; every caller already holds the lock on this object.
     */
    private fun findWlan0(): WifiNetworkInfo? = mNetworks.values.firstOrNull { it.interfaceName == WLAN0 }
}
