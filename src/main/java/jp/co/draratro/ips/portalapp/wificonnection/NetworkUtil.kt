package jp.co.draratro.ips.portalapp.wificonnection

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.net.URL
import java.net.URLConnection
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import kotlin.jvm.JvmStatic

/**
 * Class to handle Wi-Fi network connection
 */
object NetworkUtil {
    /** Callbacks */
    private val mCallbacks = CopyOnWriteArrayList<INetworkCallback>()
    private var mInternetCallbacks: MutableList<IInternetCallback> = CopyOnWriteArrayList()

    /**
     * Acquires the destroyed status.
     *
     * @return true if this is destroyed
     */
    @JvmStatic
    var isDestroyed: Boolean = false
        private set
    /**
     * Must be set by initialize() before any method that queries connectivity; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mConnectivityManager: ConnectivityManager
    private var mIsNetworkCallbackRegistered = false
    /**
     * Networks reported by onAvailable and not yet lost, kept free of duplicates.
     */
    private val mAvailableNetworkList = CopyOnWriteArrayList<Network>()
    private var mIsInternetConnected = false
    private var mIsWifiInternetConnected = false

    /**
     * Acquires the internet connection status.
     *
     * @return true if connected to Internet
     */
    @JvmStatic
    val isInternetConnected: Boolean
        get() {
            // Once a Wi-Fi network is selected, its own capabilities decide the result instead of
            // the cached aggregate over all networks.
            return if (null == mWifiNetwork) {
                mIsInternetConnected
            } else {
                isBoundedNetworkInternetConnected
            }
        }

    /**
     * Acquires the internet connection status.
     *
     * @return true if Wi-Fi Network is connected to Internet
     */
    @JvmStatic
    val isWifiInternetConnected: Boolean
        get() {
            return if (null == mWifiNetwork) {
                mIsWifiInternetConnected
            } else {
                isBoundedNetworkInternetConnected
            }
        }

    /* Wi-Fi network */
    private var mWifiNetwork: Network? = null
    private val WLAN0 = "wlan0"
    /**
     * Selects among several Wi-Fi networks by interface name; ignored when only one Wi-Fi network
     * exists.
     */
    private var mNetworkInterface = WLAN0

    /** Acquires the network state. */
    @JvmStatic
    val isNetworkConnected: Boolean
        get() {
            // True while at least one network reported by the system callback has not been lost.
            return !mAvailableNetworkList.isEmpty()
        }

    /** Acquires the availability of Wi-Fi network. */
    @JvmStatic
    val isWifiAvailable: Boolean
        get() {
            for (network in mAvailableNetworkList) {
                // Capabilities are null for a network the system no longer knows; such entries are
                // skipped.
                val networkCapabilities = mConnectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Acquires the internet connection status of the bounded network.
     *
     * @return true if P2P Network is connected to Internet
     */
    @JvmStatic
    val isBoundedNetworkInternetConnected: Boolean
        get() {
            // All three of INTERNET, VALIDATED and NOT_SUSPENDED are required; any missing one, or
            // no selected network, gives false.
            if (null == mWifiNetwork) {
                return false
            }
            val networkCapabilities =
                mConnectivityManager.getNetworkCapabilities(mWifiNetwork!!)
            if (null == networkCapabilities) {
                return false
            } else if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                        return true
                    }
                }
            }
            return false
        }

    /**
     * Initializes this class.
     *
     * @param application Application used to get the ConnectivityManager
     */
    @JvmStatic
    fun initialize(application: Application) {
        /** Initialize this instance for after destroy */
        isDestroyed = false
        // Reset so the first check after re-initializing compares against false and notifies
        // listeners when any network has Internet.
        mIsInternetConnected = false
        mIsWifiInternetConnected = false

        /** Add a network callback */
        mConnectivityManager =
            application.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val request = NetworkRequest.Builder().build()
        mConnectivityManager.registerNetworkCallback(request, mNetworkCallback)
        // Guards destroy() so unregisterNetworkCallback runs only after a registration, since
        // unregistering an unknown callback throws.
        mIsNetworkCallbackRegistered = true
    }

    /** Destroys this class. */
    @JvmStatic
    fun destroy() {
        /** Set this state as destroyed */
        isDestroyed = true

        /** Remove the callback from connectivityManager */
        if (mIsNetworkCallbackRegistered) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
            mIsNetworkCallbackRegistered = false
        }

        /** Clear the Wi-Fi network list. */
        mAvailableNetworkList.clear()

        /** Clear callbacks. */
        mCallbacks.clear()
        mInternetCallbacks.clear()
    }


    /**
     * This callback will be called while network status changes.
     */
    private val mNetworkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // The duplicate check keeps one entry per network, so the single remove in onLost
            // empties the list correctly.
            if (!mAvailableNetworkList.contains(network)) {
                mAvailableNetworkList.add(network)
            }
            // Fired for every network that becomes available, not only the first.
            for (callback in mCallbacks) {
                callback.onConnected()
            }
            checkInternetConnection()
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            super.onCapabilitiesChanged(
                network, networkCapabilities
            )
            // Capability changes such as validation finishing can flip the Internet state without
            // any network appearing or disappearing.
            checkInternetConnection()
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            if (mAvailableNetworkList.contains(network)) {
                mAvailableNetworkList.remove(network)
            }
            // Listeners hear of a disconnect only when the last known network is gone.
            if (mAvailableNetworkList.isEmpty()) {
                for (callback in mCallbacks) {
                    callback.onDisconnected()
                }
            }
            checkInternetConnection()
        }

        override fun onUnavailable() {
            super.onUnavailable()
            mAvailableNetworkList.clear()
            for (callback in mCallbacks) {
                callback.onDisconnected()
            }
            checkInternetConnection()
        }
    }

    /**
     * Adds a network connectivity state callback.
     *
     * @param callback An implementation of INetworkCallback
     */
    @JvmStatic
    fun addCallback(callback: INetworkCallback) {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        // Duplicates are not checked, so a callback added twice is notified twice per event.
        mCallbacks.add(callback)
        // The new callback immediately receives the current state.
        if (mAvailableNetworkList.isEmpty()) {
            callback.onDisconnected()
        } else {
            callback.onConnected()
        }
    }

    /**
     * Removes a network connectivity state callback.
     *
     * @param callback An implementation of INetworkCallback
     */
    @JvmStatic
    fun removeCallback(callback: INetworkCallback) {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        mCallbacks.remove(callback)
    }

    /**
     * Adds a internet connectivity state callback.
     *
     * @param callback An implementation of IInternetCallback
     */
    @JvmStatic
    fun addInternetCallback(callback: IInternetCallback) {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        // Duplicates are ignored; a newly added callback is notified at once so it can read the
        // current state.
        if (mInternetCallbacks.contains(callback)) {
            return
        }
        mInternetCallbacks.add(callback)
        callback.onConnectionStateChanged()
    }

    /**
     * Removes a internet connectivity state callback.
     *
     * @param callback An implementation of IInternetCallback
     */
    @JvmStatic
    fun removeInternetCallback(callback: IInternetCallback) {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        if (!mInternetCallbacks.contains(callback)) {
            return
        }
        mInternetCallbacks.remove(callback)
    }

    /**
     * Initializes for Wi-Fi connection.
     *
     *  - Resets the Wi-Fi network and selects it again from all networks
     */
    @JvmStatic
    public fun initializeForOpenConnection() {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        // Cleared first so that, if no Wi-Fi network matches, no stale network stays selected.
        mWifiNetwork = null
        initWifiNetwork(mConnectivityManager.allNetworks)
    }

    /**
     * Request wrapper to existing URLConnection API.
     *
     *
     * It's wrapper for [Network.openConnection]
     *
     * @param type Network type
     * @param url Target URL
     * @return URLConnection
     */
    @JvmStatic
    public fun openConnection(type: EnumNetwork, url: URL): URLConnection? {
        AdbLog.trace(type, url, "$mWifiNetwork")
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return null
        }
        var urlConn: URLConnection? = null
        try {
            // Only P2P requests use the selected Wi-Fi network; other types, or no selection, fall
            // back to the process default network.
            if (EnumNetwork.P2P == type && null != mWifiNetwork) {
                urlConn = mWifiNetwork!!.openConnection(url)
            }

            /* Otherwise use the default network */
            if (null == urlConn) {
                urlConn = url.openConnection()
            }
        } catch (e: Exception) {
            /* SHOULD NEVER REACH HERE */
            AdbAssert.shouldNeverReachHere(e)
        }
        // Null when destroyed or when opening the connection threw.
        return urlConn
    }

    /** Binds this instance and Wi-Fi network. */
    @JvmStatic
    fun bindProcessToWifiNetwork(): Boolean {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return false
        }
        val result: Boolean
        try {
            result = if (null != mWifiNetwork) {
                // Binding is skipped when the selected network is already the active one, and this
                // counts as success.
                if (mWifiNetwork == mConnectivityManager.activeNetwork) {
                    AdbLog.debug("mWifiNetwork is already active.")
                    true
                } else {
                    // Returns false when the system refuses the binding.
                    mConnectivityManager.bindProcessToNetwork(mWifiNetwork)
                }
            } else {
                false
            }
        } catch (e: Exception) {
            /* SHOULD NEVER REACH HERE */
            AdbAssert.shouldNeverReachHere(e)
            return false
        }
        return result
    }

    /** Unbind this instance and Wi-Fi network. */
    @JvmStatic
    fun unbindProcessToWifiNetwork(): Boolean {
        if (isDestroyed) {
            AdbLog.debug("This is destroyed")
            return false
        }
        val result: Boolean
        try {
            result = if (null != mWifiNetwork) {
                // Cleared before notifying so listeners reading isInternetConnected already get
                // the aggregate flags.
                mWifiNetwork = null
                for (cb in mInternetCallbacks) {
                    cb.onConnectionStateChanged()
                }
                // Passing null removes the binding and returns traffic to the default network.
                mConnectivityManager.bindProcessToNetwork(null)
            } else {
                false
            }
        } catch (e: Exception) {
            /* SHOULD NEVER REACH HERE */
            AdbAssert.shouldNeverReachHere(e)
            return false
        }
        return result
    }

    /**
     * Initializes the availableWiFi network.
     *
     * @param allNetwork All Network
     */
    private fun initWifiNetwork(allNetwork: Array<Network>?) {
        /* Argument validation */
        if (!AdbAssert.isNotNull(allNetwork, "allNetwork")) return
        val availableWiFiNetworkList = ArrayList<Network>()
        for (network in allNetwork!!) {
            val networkCapabilities = mConnectivityManager.getNetworkCapabilities(network)
            AdbLog.debug("$network, $networkCapabilities, ${mConnectivityManager.getLinkProperties(network)}")
            if (null != networkCapabilities) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    availableWiFiNetworkList.add(network)
                }
            }
        }
        // A single Wi-Fi network is taken whatever its interface. With several, only the one on
        // mNetworkInterface is taken, e.g. the "wlan0" one out of two; if none matches, nothing is
        // selected.
        if (1 == availableWiFiNetworkList.size) {
            mWifiNetwork = availableWiFiNetworkList[0]
        } else if (1 < availableWiFiNetworkList.size) {
            /* p2p Wi-Fi network */
            for (wiFiNetwork in availableWiFiNetworkList) {
                val linkProperties: LinkProperties? = mConnectivityManager.getLinkProperties(wiFiNetwork)
                if (null != linkProperties) {
                    if (mNetworkInterface == linkProperties.interfaceName) {
                        AdbLog.debug("Found $mNetworkInterface: $wiFiNetwork, $linkProperties")
                        mWifiNetwork = wiFiNetwork
                        break
                    }
                }
            }
        }
    }

    /** Checks the internet connectivity of network. */
    private fun checkInternetConnection() {
        // Recomputed from scratch over all known networks on every callback event.
        var hasInternet = false
        var hasWifiInternet = false
        for (network in mAvailableNetworkList) {
            val networkCapabilities = mConnectivityManager.getNetworkCapabilities(network)
            // Null capabilities mean the network is gone; it counts for neither flag.
            if (null == networkCapabilities) {
            } else {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                            hasInternet = true
                            // hasInternet is already true here, so finding Wi-Fi Internet means
                            // neither flag can change further.
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                hasWifiInternet = true
                                break
                            }
                        }
                    }
                }
            }
        }
        // Listeners are notified only when either flag actually changes.
        if (mIsInternetConnected != hasInternet || mIsWifiInternetConnected != hasWifiInternet) {
            mIsInternetConnected = hasInternet
            mIsWifiInternetConnected = hasWifiInternet
            for (callback in mInternetCallbacks) {
                callback.onConnectionStateChanged()
            }
        }
    }

    /**
     * Updates the wifi network Interface
     *
     * @param networkInterface network interface
     * Steps:
     * - update network interface;
     * - nullify current wifi network;
     * - init wifi network from all networks;
     */
    @JvmStatic
    fun updateNetworkInterface(networkInterface: String) {
        AdbLog.trace()
        // The same interface leaves the current selection untouched.
        if (networkInterface.equals(mNetworkInterface)) {
            return
        }
        mNetworkInterface = networkInterface
        // The new interface is stored even when destroyed, though reselection is then skipped.
        initializeForOpenConnection()
    }


    /**
     * Sets the wifi network interface name, "wlan0" if empty
     *
     * @param interfaceName network interface
     *
     */
    @JvmStatic
    fun setWifiNetworkInterface(interfaceName: String) {
        AdbLog.trace(interfaceName)
        // An empty name falls back to "wlan0". Unlike updateNetworkInterface, this does not
        // reselect the network.
        if ("" == (interfaceName)) {
            mNetworkInterface = WLAN0
        } else {
            mNetworkInterface = interfaceName
        }
    }

    /**
     * Converts the Http to Https.
     *
     * @param url URL
     * @return URL(https)
     */
    @JvmStatic
    fun convertHttpToHttps(url: String): String {
        var newUrl = url
        newUrl = if (url.startsWith("http") && !url.startsWith("https")) {
            url.replaceFirst("http", "https")
        } else {
            url
        }
        AdbLog.trace("Before conversion：$url", "After conversion：$newUrl")
        return newUrl
    }
}
