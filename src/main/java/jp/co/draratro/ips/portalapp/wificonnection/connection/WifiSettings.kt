package jp.co.draratro.ips.portalapp.wificonnection.connection

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * Provides access to Wi-Fi settings.
 */
object WifiSettings {
    /** Retains application object. */
    private var mApplication: Application? = null
    /** Wi-Fi manager in the system service */
    private lateinit var mWifiManager: WifiManager
    /** If true, this is destroyed already. */
    private var mIsDestroyed = true

    /**
     * Initializes the object.
     *
     * @param application Application
     */
    fun initialize(application: Application) {
        // mIsDestroyed starts as true, so every query returns false until this is called.
        mIsDestroyed = false
        mApplication = application
        mWifiManager = application.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    /**
     * Gets status of Wi-Fi.
     * If Wi-FI is enable, this returns true.
     *
     * @return Boolean
     */
    fun isWifiEnabled(): Boolean {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return false
        }
        // mWifiManager is lateinit; the mIsDestroyed check keeps it from being read before
        // initialize.
        return mWifiManager.isWifiEnabled
    }

    /**
     * Returns whether tethering is enabled or disabled.
     * @return true if any access point is enabled
     */
    @Throws(NoSuchMethodException::class)
    fun isTetheringEnabled(): Boolean {
        val isTethering: Boolean
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return false
        }
        // getDeclaredMethod searches only the runtime class, not its superclasses.
        // NoSuchMethodException is thrown outside the try and reaches the caller. Errors from
        // invoke or the Boolean cast give false.
        val method = mWifiManager::class.java.getDeclaredMethod("isWifiApEnabled")
        try {
            isTethering = method.invoke(mWifiManager) as Boolean
        } catch (e: Exception) {
            AdbLog.error("isWifiApEnabled() invoke error: ${e.message}")
            return false
        }
        return isTethering
    }

    /**
     * Destroys the object.
     */
    fun destroy() {
        mIsDestroyed = true
    }
}
