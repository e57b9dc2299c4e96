package jp.co.draratro.ips.portalapp.ptpip.base.event

import java.util.EnumSet
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode

/**
 * Interface for PTP/IP event receiver class.
 */
interface IEventReceiver {
    /** Callback notified of received events.  */
    interface IEventReceiverCallback {
        /**
         * Called when receive event.
         * @param parameters received parameter list
         */
        fun onEventReceived(parameters: List<Int>)
    }

    /** Executes event handling.  */
    fun execute()

    /**
     * Adds a new event receiver listener.
     * @param eventCodes An EventCode Set that you want to add.
     * @param callback A new listener IEventReceiverCallback will be added.
     */
    fun addListener(eventCodes: EnumSet<EnumEventCode>, callback: IEventReceiverCallback)

    /**
     * Removes the associated event receiver listener callbacks.
     * @param eventCodes An EventCode Set that you want to remove.
     * @param callback The listener IEventReceiverCallback will be removed.
     */
    fun removeListener(eventCodes: EnumSet<EnumEventCode>, callback: IEventReceiverCallback)
}
