package jp.co.draratro.ips.portalapp.btconnection.callback

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

/**
 * Callbacks for the ApoAvoidance command. onFailedBeforeStart reports a failure before onStarted;
 * after onStarted, either onStopped or onFailedAfterStart reports how it ended.
 */
interface IBluetoothApoAvoidanceCallback: IBluetoothCommandCallback {
    /**
     * A callback notifying that command processing is started.
     */
    fun onStarted()

    /**
     * A callback to notify that the command processing has ended (after starting).
     */
    fun onStopped()

    /**
     * A callback notifying that the command processing has failed (before starting).
     *
     * @param error the cause of error
     */
    fun onFailedBeforeStart(error: AbstractBluetoothFailureResult)

    /**
     * A callback notifying that the command processing has failed (after starting).
     *
     * @param error the cause of failure
     */
    fun onFailedAfterStart(error: AbstractBluetoothFailureResult)
}
