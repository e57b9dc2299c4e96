/*
 * Single shared entry point that forwards Wi-Fi connection requests to a WifiConnectionLaterThanQ
 * instance and relays its status changes to every registered listener. initialize must run first:
 * it builds the connection with the private relay callback, and the other methods read the
 * lateinit connection. connect, disconnect and waitForDisconnection hand their work to a cached
 * thread pool and return at once. After destroy, each public method and the relay return early,
 * wifiState reports Disconnected, and a later initialize makes the object usable again.
 */
package jp.co.draratro.ips.portalapp.wificonnection

import android.app.Application
import java.util.concurrent.Executors
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.wificonnection.connection.AbstractWifiConnection
import jp.co.draratro.ips.portalapp.wificonnection.connection.WifiConnectionLaterThanQ
import kotlin.jvm.JvmStatic

object CameraConnection {
    private lateinit var mApplication: Application
    /**
     * Replaced on each initialize; reading it before the first one throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentConnection: AbstractWifiConnection

    /**
     * A set, so registering the same callback twice keeps one entry; every access locks on the set
     * itself.
     */
    private val mCallbacks = mutableSetOf<ICameraConnectionCallback>()
    private var mIsDestroyed = false
    /**
     * Cached pool: requests can run on separate threads concurrently, with no order kept between
     * them.
     */
    private val mExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun initialize(application: Application) {
        mIsDestroyed = false
        mApplication = application
        // The relay is passed here, so every status change reaches the listeners through it.
        mCurrentConnection = WifiConnectionLaterThanQ(application, mCallback)
        mCurrentConnection.initialize()
    }

    @JvmStatic
    fun addCameraConnectionListener(callback: ICameraConnectionCallback) {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        synchronized(mCallbacks) {
            mCallbacks.add(callback)
        }
    }

    @JvmStatic
    fun removeCameraConnectionListener(callback: ICameraConnectionCallback) {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        synchronized(mCallbacks) {
            mCallbacks.remove(callback)
        }
    }

    @JvmStatic
    fun connect(connectionInfo: ConnectionInfo, timeoutMillis: Long) {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        AdbLog.trace(connectionInfo, timeoutMillis)
        mExecutorService.execute {
            // Example: 3,000,000,000 ms exceeds Int.MAX_VALUE (2,147,483,647), so toInt wraps it
            // to -1,294,967,296, the value the message shows.
            if (Int.MIN_VALUE.toLong() > timeoutMillis || timeoutMillis > Int.MAX_VALUE.toLong()) {
                AdbAssert.shouldNeverReachHere("timeoutMillis overflows an Int. The representation will be ${timeoutMillis.toInt()}")
            }
            mCurrentConnection.connect(connectionInfo, timeoutMillis.toInt())
        }
    }

    @JvmStatic
    fun disconnect() {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        AdbLog.trace()
        mExecutorService.execute {
            mCurrentConnection.disconnect()
        }
    }

    @JvmStatic
    fun waitForDisconnection() {
        if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            return
        }
        AdbLog.trace()
        mExecutorService.execute {
            mCurrentConnection.waitForDisconnection()
        }
    }

    @JvmStatic
    val wifiState: EnumCameraConnectionStatus
        get() = if (mIsDestroyed) {
            AdbLog.debug("This is destroyed")
            EnumCameraConnectionStatus.Disconnected
        } else {
            mCurrentConnection.wifiState
        }

    @JvmStatic
    fun destroy() {
        // The flag is set first so public calls and the relay stop early; the connection is
        // destroyed last.
        mIsDestroyed = true
        synchronized(mCallbacks) {
            mCallbacks.clear()
        }
        mCurrentConnection.destroy()
    }

    /**
     * Forwards status changes to all registered listeners
     */
    private val mCallback: ICameraConnectionCallback = object : ICameraConnectionCallback {
        override fun onStatusChanged(status: EnumCameraConnectionStatus, reason: EnumErrorReason) {
            if (mIsDestroyed) {
                AdbLog.debug("This is destroyed")
                return
            }
            // Listeners run under the lock over a copy of the set; adding or removing one inside
            // onStatusChanged takes effect from the next status change.
            synchronized(mCallbacks) {
                for (callback in mCallbacks.toList()) {
                    callback.onStatusChanged(status, reason)
                }
            }
        }
    }
}
