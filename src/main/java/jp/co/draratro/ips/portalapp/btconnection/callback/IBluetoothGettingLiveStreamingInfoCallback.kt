package jp.co.draratro.ips.portalapp.btconnection.callback

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback

/**
 * Outcome callbacks for getting live streaming info; onSuccess has no parameters, while onFailure
 * carries the failure cause.
 */
interface IBluetoothGettingLiveStreamingInfoCallback: IBluetoothCommandCallback {
    /**
     * A callback notifying that the command has been executed normally.
     */
    fun onSuccess()

    /**
     * A callback notifying that processing has failed.
     *
     * @param error the cause of failure
     */
    fun onFailure(error: AbstractBluetoothFailureResult)
}
