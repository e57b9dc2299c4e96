package jp.co.draratro.ips.portalapp.btconnection.callback

import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingDeliveryErrorType
import jp.co.draratro.ips.portalapp.btconnection.data.error.EnumNotifyLiveStreamingVideoRecordError

/**
 * Listener for live streaming error notifications. Both error parameters are nullable, so
 * implementations must handle a missing error detail.
 */
interface IBluetoothDiRxTxNotificationListener {
    /**
     * Notify you of your liveStreaming distribution error.
     *
     * @param error Delivery error details
     */
    fun onLiveStreamingDeliveryError(error: EnumNotifyLiveStreamingDeliveryErrorType?)

    /**
     * Notify you of your live streaming video recording error.
     *
     * @param error video recording error details
     */
    fun onLiveStreamingVideoRecordError(error: EnumNotifyLiveStreamingVideoRecordError?)
}
