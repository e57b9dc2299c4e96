/*
 * Reads the device's Wi-Fi state (connected SSID and BSSID, DHCP addresses, signal, link speed)
 * through one singleton that must be initialized before use, since its system managers are
 * assigned only in initialize. On Android 12 or later, data comes from the active network's
 * capabilities and link properties and from ConnectionObserver. A camera SSID and BSSID recorded
 * by setConnectingCameraSsidInfo take precedence while that network stays connected. On older
 * versions the code reads WifiManager's connection and DHCP info directly. After destroy, most
 * getters return empty, zero or false defaults until initialize runs again, and
 * requestActiveNetworkSsid reports one SSID asynchronously.
 */
package jp.co.draratro.ips.portalapp.wificonnection

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.MacAddress
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import java.net.Inet4Address
import jp.co.draratro.ips.portalapp.common.BuildImage
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import kotlin.jvm.JvmStatic

/**
 * A utility class for retrieving WiFi information.
 *
 * If you call [getCurrentlyConnectedSsid], ensure that WiFi is connected before calling this method.
 */
object WifiUtil {

    /**
     * Assigned only in initialize; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mWifiManager: WifiManager
    private lateinit var mConnectivityManager: ConnectivityManager
    /**
     * Set by destroy and cleared by initialize; getDhcpInfo, isConnected and is5GHzBandSupported
     * do not check it, and requestActiveNetworkSsid sees it only through isWifiConnected.
     */
    private var isDestroyed = false

    /** Camera SSID when connecting WiFi on Android 12 or later */
    private var connectingCameraSsid = ""

    /** Camera BSSID when connecting WiFi on Android 12 or later */
    private var connectingCameraBssid = ""

    /**
     * Default MAC address.
     * This value is invalid for communication.
     */
    private const val DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00"

    @JvmStatic
    fun initialize(application: Application) {
        // Cleared first so that calling initialize after destroy makes the getters read live data
        // again.
        isDestroyed = false
        mWifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        mConnectivityManager = application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The same ConnectivityManager is handed to ConnectionObserver, which the Android 12+
        // branches query by SSID.
        ConnectionObserver.initialize(mConnectivityManager)
    }

    @JvmStatic
    fun destroy() {
        // Only the flag changes; the managers and the recorded camera SSID and BSSID stay as they
        // are.
        isDestroyed = true
    }

    /**
     * [Android 12 or later specs]
     *    Return value:
     *    - The [connectingCameraSsid] value if that network is connected.
     *    - Otherwise the SSID connected on wlan0.
     *
     * @param withConnectionCheck
     * Check wifi connection when calling this method on Android 11 or earlier.
     *
     * @return When Wi-Fi is not connected, return the empty String "", Camera SSID: "like DIRECT-a4xR:HDR-AS50"
     */
    @SuppressLint("SyntheticAccessor")
    @JvmStatic
    fun getCurrentlyConnectedSsid(withConnectionCheck: Boolean): String {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return ""
        }

        return if (BuildImage.isAndroid12OrLater()) {
            // The recorded camera SSID wins only while ConnectionObserver has a network for it; an
            // empty or stale value falls back to wlan0ConnectedSsid, and withConnectionCheck has
            // no effect on this branch.
            if (!TextUtils.isEmpty(connectingCameraSsid) && isConnected(connectingCameraSsid)) {
                connectingCameraSsid
            } else {
                ConnectionObserver.wlan0ConnectedSsid
            }
        } else {
            // Since the SSID has no meaning when the terminal is not physically connected by Wi-Fi, a connection check is performed and the subsequent processing is not performed when the connection is not established.
            if (withConnectionCheck && getWifiInfo()?.supplicantState != SupplicantState.COMPLETED) {
                AdbLog.debug("wifi is not physically connected")
                ""
            } else {
                // The quoted SSID from WifiInfo is unquoted first, so "\"DIRECT-a4xR:HDR-AS50\""
                // becomes DIRECT-a4xR:HDR-AS50, and a null SSID yields "".
                getWifiInfo()?.ssid?.let { convertToUnquotedString(it) }?.let {
                    // A bare "0x" SSID is treated the same as no physical connection.
                    if ("0x" == it) {
                        AdbLog.debug("wifi is not physically connected. ssid=$it")
                        ""
                    } else {
                        it
                    }
                } ?: ""
            }
        }
    }

    @JvmStatic
    fun isConnected(ssid: String): Boolean {
        return if (BuildImage.isAndroid12OrLater()) {
            // On Android 12+ only ConnectionObserver decides; on older versions the supplicant
            // must be COMPLETED and the SSID must match exactly. This method and
            // getCurrentlyConnectedSsid call each other, but neither branch loops back.
            ConnectionObserver.getNetwork(ssid) != null
        } else {
            getCurrentlyConnectedSsid(true) == ssid
        }
    }

    @JvmStatic
    fun getCurrentlyConnectedDefaultGateway(): String {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return ""
        }

        // Check the Wi-Fi connection before reading the DHCP information.
        if (getWifiInfo()?.supplicantState == SupplicantState.COMPLETED) {
            // On Android 12+ the gateway is the last route gateway found by getDhcpInfo.
            val dhcpInfo = getDhcpInfo()
            return dhcpInfo.gateway
        }
        AdbLog.debug("wifi is not physically connected")
        return ""
    }

    @JvmStatic
    val ssid: String
        get() {
            if (isDestroyed) {
                AdbLog.debug("This is destroyed")
                return ""
            }

            // Unlike getCurrentlyConnectedSsid, there is no supplicant-state check, no "0x" filter
            // and no camera SSID preference here.
            return convertToUnquotedString(getWifiInfo()?.ssid ?: "")
        }

    @JvmStatic
    val currentBssid: String
        get() {
            if (isDestroyed) {
                AdbLog.debug("This is destroyed")
                return ""
            }

            // On Android 12+ the camera BSSID is tested against connectingCameraSsid, so it is
            // returned only if both were recorded together by setConnectingCameraSsidInfo.
            return if (!BuildImage.isAndroid12OrLater()) {
                getWifiInfo()?.bssid ?: ""
            } else if (!TextUtils.isEmpty(connectingCameraBssid) && isConnected(connectingCameraSsid)) {
                connectingCameraBssid
            } else {
                ConnectionObserver.wlan0ConnectedBssid
            }
        }

    @JvmStatic
    val macAddress: String
        get() {
            if (isDestroyed) {
                AdbLog.debug("This is destroyed")
                return ""
            }

            return getWifiInfo()?.macAddress ?: ""
        }

    @JvmStatic
    val rssi: Int
        get() {
            if (isDestroyed) {
                AdbLog.debug("This is destroyed")
                return 0
            }

            // 0 is returned both after destroy and when no Wi-Fi info is available, so callers
            // cannot tell the two apart.
            return getWifiInfo()?.rssi ?: 0
        }

    @JvmStatic
    fun getlinkSpeed(): Int {
        if (isDestroyed) {
            AdbLog.debug("getlinkSpeed(): WifiUtil is destroyed")
            return -1
        }

        // -1 likewise covers both the destroyed state and missing Wi-Fi info.
        return getWifiInfo()?.linkSpeed ?: -1
    }

    @JvmStatic
    val isWifiConnected: Boolean
        get() {
            if (isDestroyed) {
                AdbLog.debug("This is destroyed")
                return false
            }

            // On Android 12+ this is also false whenever the active network is not Wi-Fi, because
            // getWifiInfo then returns null.
            return getWifiInfo()?.supplicantState == SupplicantState.COMPLETED
        }

    @JvmStatic
    fun isValidBssid(bssidStr: String?): Boolean {
        // Null input returns false, as does a broadcast address or DEFAULT_MAC_ADDRESS; for
        // example "ff:ff:ff:ff:ff:ff" and "02:00:00:00:00:00" both give false.
        var isValid = false

        if (bssidStr != null) {
            try {
                val macAddress = MacAddress.fromString(bssidStr)
                when (macAddress.addressType) {
                    MacAddress.TYPE_BROADCAST -> {
                        AdbLog.debug("bssid is broadcast address: $bssidStr")
                    }
                    else -> {
                        if (macAddress == MacAddress.fromString(DEFAULT_MAC_ADDRESS)) {
                            // Default address
                            AdbLog.debug("bssid is default address: $bssidStr")
                        } else {
                            AdbLog.debug("bssid is valid address: $bssidStr")
                            isValid = true
                        }
                    }
                }
            } catch (e: IllegalArgumentException) {
                // An unparseable string is reported through AdbAssert and, if that call returns,
                // yields false.
                AdbAssert.shouldNeverReachHere(e)
            }
        }
        return isValid
    }

    /**
     * @return like "DIRECT-a4xR:HDR-AS50"
     */
    internal fun convertToUnquotedString(ssid: String): String {
        var unquotedSsid = ""
        // The quotes are stripped only when present at both ends; any other non-empty string, such
        // as an unquoted name, is returned unchanged.
        when {
            ssid.isEmpty() -> {
                AdbLog.debug("ssid is empty")
            }
            (ssid.startsWith("\"") && ssid.endsWith("\"")) -> {
                // WifiInfo#getSSID returns a String with double quotation marks.
                // For example: "DIRECT-a4xR:HDR-AS50"
                unquotedSsid = ssid.substring(1, ssid.length - 1)
            }
            else -> {
                unquotedSsid = ssid
            }
        }
        return unquotedSsid
    }

    @JvmStatic
    fun setConnectingCameraSsidInfo(ssid: String, bssid: String) {
        AdbLog.trace(ssid, bssid)
        // Kept until overwritten; the Android 12+ SSID and BSSID getters read these values on
        // every call.
        connectingCameraSsid = ssid
        connectingCameraBssid = bssid
    }

    @JvmStatic
    fun getIpAddress(): String? {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            // Despite the nullable return type, the destroyed case returns "" and not null.
            return ""
        }

        return getDhcpInfo().ipAddress
    }

    @JvmStatic
    fun getNetmasks(): String? {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return ""
        }

        return getDhcpInfo().netmask
    }

    @JvmStatic
    fun getDns1(): String? {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return ""
        }

        return getDhcpInfo().dns1
    }

    @JvmStatic
    fun getDns2(): String? {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return ""
        }

        return getDhcpInfo().dns2
    }

    /**
     * Retrieves DHCP information.
     * It is necessary to check the connection beforehand, before calling this method.
     *
     * @see WifiUtil.getCurrentlyConnectedSsid
     * @see WifiUtil.getCurrentlyConnectedDefaultGateway
     */
    @JvmStatic
    fun getDhcpInfo(): WifiDhcpInfo {
        // Both entries start as "", so any DNS server that is missing stays blank in the result.
        val dns = arrayOf("", "")
        return if (!BuildImage.isAndroid12OrLater()) {
            // Each field reads mWifiManager.dhcpInfo again, and each raw int is converted by
            // intToIpString.
            val ipAddress = intToIpString(mWifiManager.dhcpInfo.ipAddress)
            val gateway = intToIpString(mWifiManager.dhcpInfo.gateway)
            val netmask = intToIpString(mWifiManager.dhcpInfo.netmask)
            dns[0] = intToIpString(mWifiManager.dhcpInfo.dns1)
            dns[1] = intToIpString(mWifiManager.dhcpInfo.dns2)

            WifiDhcpInfo(ipAddress, gateway, netmask, dns[0], dns[1])
        } else {
            // The network is looked up by the current SSID, so while a camera SSID is recorded and
            // connected, the addresses describe the camera network.
            val activeNetwork = ConnectionObserver.getNetwork(getCurrentlyConnectedSsid(false))
            val linkProperties = mConnectivityManager.getLinkProperties(activeNetwork)
            if (linkProperties == null) {
                AdbLog.debug("getLinkProperties is null")
                WifiDhcpInfo("", "", "", dns[0], dns[1])
            } else {
                var ipAddress = ""
                var netmask = ""
                var gateway = ""

                // Ignore the link addresses that are not IPv4; the last IPv4 link address is used.
                linkProperties.linkAddresses.filter { it.address is Inet4Address }.forEach {
                    it.address.hostAddress?.let { hostAddress -> ipAddress = hostAddress }
                    netmask = getIpv4Netmask(it.prefixLength)
                }
                // If several routes have a gateway, the last one wins.
                for (routeInfo in linkProperties.routes) {
                    if (routeInfo.hasGateway()) {
                        routeInfo.gateway?.hostAddress?.let { gateway = it }
                    }
                }
                // Only the first two DNS servers are kept; any later ones are skipped.
                linkProperties.dnsServers.forEachIndexed { index, inetAddress ->
                    if (index >= 2) {
                        return@forEachIndexed
                    }
                    dns[index] = inetAddress.hostAddress ?: ""
                }
                WifiDhcpInfo(ipAddress, gateway, netmask, dns[0], dns[1])
            }
        }
    }

    private fun getWifiInfo(): WifiInfo? {
        return if (!BuildImage.isAndroid12OrLater()) {
            // On Android 12+ the info comes from the active network's transportInfo and is null
            // when there is no active network or it is not Wi-Fi.
            mWifiManager.connectionInfo
        } else {
            val networkCapabilities =
                mConnectivityManager.getNetworkCapabilities(mConnectivityManager.activeNetwork)
                    ?: return null
            if (networkCapabilities.transportInfo !is WifiInfo) {
                return null
            } else {
                networkCapabilities.transportInfo as WifiInfo
            }
        }
    }

    @SuppressLint("SyntheticAccessor")
    private fun getIpv4Netmask(prefixLength: Int): String {
        var ip = "0.0.0.0"

        if (prefixLength in 0..32) {
            val maskOctets = IntArray(4)
            // Calculating netmask octets.
            var remainingPrefixLength = prefixLength
            // Full octets get 8 bits until fewer than 8 remain. For example, with 20: octet 0 gets
            // 8 (255), leaving 12; octet 1 gets 8 (255), leaving 4; octet 2 gets 4 (240), leaving
            // -4, so the loop breaks; octet 3 stays 0, giving 255.255.240.0.
            for (i in 0..3) {
                val octetPrefixLength = if (remainingPrefixLength / 8 > 0) 8 else remainingPrefixLength
                maskOctets[i] = prefixLengthToOctet(octetPrefixLength)
                remainingPrefixLength -= 8
                if (remainingPrefixLength <= 0) {
                    break
                }
            }
            ip = maskOctets[0].toString() + "." + maskOctets[1] + "." + maskOctets[2] + "." + maskOctets[3]
        }
        return ip
    }

    // Converts octet+prefixLength to octet value. e.g. converts "2" to 0b11000000(=192).
    private fun prefixLengthToOctet(octetPrefixLength: Int): Int {
        // For each of the eight bit positions from the most significant down, a 1 is added while
        // the count allows, and the value shifts left except after the last bit; for 4 this gives
        // 0b11110000 = 240. Out-of-range counts give 0.
        return if (octetPrefixLength in 0..8) {
            // We calculate octet value.
            var octet = 0
            for (i in 7 downTo 0) {
                if (octetPrefixLength > (7 - i)) {
                    octet = octet or 1
                }
                octet = octet shl (if (0 < i) 1 else 0)
            }
            octet
        } else {
            0
        }
    }

    private fun intToIpString(ipInt: Int): String {
        return (ipInt and 0xFF).toString() + "." +
                (ipInt shr 8 and 0xFF) + "." +
                (ipInt shr 16 and 0xFF) + "." +
                (ipInt shr 24 and 0xFF)
    }

    /**
     * No destroyed check here; this only needs initialize to have run.
     */
    @get:SuppressLint("SyntheticAccessor")
    val is5GHzBandSupported: Boolean
        get() = mWifiManager.is5GHzBandSupported()

    /**
     * Requests the active SSID information.
     *
     * @param timeoutMs
     * The timeout in milliseconds for the network request.
     *
     * @param callback
     * The callback for the network request result, containing the requested WiFi's SSID.
     */
    fun requestActiveNetworkSsid(timeoutMs: Int, callback: (String) -> Unit) {
        AdbLog.trace("timeoutMs=$timeoutMs, isWifiConnected=$isWifiConnected")
        // With no completed Wi-Fi connection, the callback runs immediately and synchronously with
        // "".
        if (!isWifiConnected) {
            callback.invoke("")
            return
        }
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
        // FLAG_INCLUDE_LOCATION_INFO asks the platform not to redact the SSID in transportInfo; if
        // no matching network appears within timeoutMs, onUnavailable runs.
        mConnectivityManager.requestNetwork(
            networkRequest,
            object : ConnectivityManager.NetworkCallback(ConnectivityManager.NetworkCallback.FLAG_INCLUDE_LOCATION_INFO) {
                override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities)
                    AdbLog.trace(network, networkCapabilities)
                    val activeSsid = (networkCapabilities.transportInfo as WifiInfo?)?.ssid
                        ?.let { convertToUnquotedString(it) }
                        ?: ""
                    // Unregistering on the first capabilities update means the callback receives
                    // exactly one SSID per request, and later updates are ignored.
                    mConnectivityManager.unregisterNetworkCallback(this)
                    callback.invoke(activeSsid)
                }

                override fun onUnavailable() {
                    super.onUnavailable()
                    AdbLog.trace()
                    // Unregistered here too, so a timed-out request also delivers exactly one
                    // result, "".
                    mConnectivityManager.unregisterNetworkCallback(this)
                    callback.invoke("")
                }
            },
            timeoutMs
        )
    }
}
