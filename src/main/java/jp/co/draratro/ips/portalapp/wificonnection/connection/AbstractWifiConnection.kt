package jp.co.draratro.ips.portalapp.wificonnection.connection

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.wificonnection.ConnectionInfo
import jp.co.draratro.ips.portalapp.wificonnection.EnumCameraConnectionStatus
import jp.co.draratro.ips.portalapp.wificonnection.EnumErrorReason
import jp.co.draratro.ips.portalapp.wificonnection.ICameraConnectionCallback

/**
 * wifiState changes only through initialize, destroy and changeStatus, and only changeStatus
 * notifies the callback.
 */
abstract class AbstractWifiConnection(callback: ICameraConnectionCallback) {

    /** State for workflow */
    var wifiState: EnumCameraConnectionStatus = EnumCameraConnectionStatus.Disconnected
        private set

    /** Connection Information */
    protected var mConnectionInfo = ConnectionInfo.emptyInfo
    /** Callback for changing state */
    protected var mCallback = callback

    /** If true, this is destroyed already. */
    protected var mIsDestroyed = false

    /**
     * Initializes some fields before connecting to Wi-Fi.
     */
    open fun initialize() {
        // Resets state silently: the callback is not told about this return to Disconnected.
        mIsDestroyed = false
        mConnectionInfo = ConnectionInfo.emptyInfo
        wifiState = EnumCameraConnectionStatus.Disconnected
    }

    /**
     * Resets connection and some fields.
     */
    open fun destroy() {
        mIsDestroyed = true
        mConnectionInfo = ConnectionInfo.emptyInfo
        wifiState = EnumCameraConnectionStatus.Disconnected
    }

    /**
     * Changes state for Wi-Fi connection.
     *
     * @param status EnumCameraConnectionStatus
     * @param reason EnumErrorReason
     */
    protected fun changeStatus(status: EnumCameraConnectionStatus, reason: EnumErrorReason) {
        // Logged before the assignment so the trace shows both the previous and the new state.
        AdbLog.trace(wifiState, status, reason)
        wifiState = status
        // The callback runs after wifiState is updated, so reading wifiState inside it gives the
        // new status.
        mCallback.onStatusChanged(status, reason)
    }

    /**
     * Connects to Wi-Fi.
     *
     * @param connectionInfo ConnectionInfo
     */
    abstract fun connect(connectionInfo: ConnectionInfo, timeoutMs: Int = 0)

    /**
     * Disconnects current Wi-Fi.
     */
    abstract fun disconnect(reason: EnumErrorReason? = null)

    /**
     * If connected, changes the state to Disconnecting and waits for the network to be lost,
     * otherwise, disconnects current Wi-Fi.
     */
    abstract fun waitForDisconnection()

    /**
     * Timeouts take the normal disconnect path, reported as TimeoutError.
     */
    open fun onTimeout() {
        disconnect(EnumErrorReason.TimeoutError)
    }
}
