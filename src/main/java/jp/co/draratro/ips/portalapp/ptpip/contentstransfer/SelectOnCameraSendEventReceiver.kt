/*
 * Turns SDIE_SelectOnCameraSendEvent events from an IEventReceiver into
 * EnumSelectOnCameraSendEvent values and passes them to every registered listener. Registration
 * with the event receiver happens at construction and is undone in tearDown. Events that arrive
 * after tearDown are ignored. addListener, removeListener and doCallback synchronize on this
 * object, so the listener list is not changed while a dispatch is walking it from another thread.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer

import java.util.EnumSet
import java.util.LinkedList

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * A class which observes event , converts its parameters, and calls callback.
 */
class SelectOnCameraSendEventReceiver(
    /**
     * To receive events.
     */
    private val eventReceiver: IEventReceiver
) : AbstractComponent(), IEventReceiver.IEventReceiverCallback {
    /**
     * Listeners for [ISelectOnCameraSendEventListener].
     */
    private val listeners: MutableList<ISelectOnCameraSendEventListener>

    /**
     * Callback of **SDIE_SelectOnCameraSendEvent** from camera.
     */
    interface ISelectOnCameraSendEventListener {
        /**
         * It is called when **SDIE_SelectOnCameraSendEvent** is received.
         *
         * @param event event type
         */
        fun onSelectOnCameraSendEventReceived(event: EnumSelectOnCameraSendEvent)
    }

    init {
        // The list is built before registering with eventReceiver, so it already exists if an
        // event is delivered as soon as registration completes.
        listeners = LinkedList<ISelectOnCameraSendEventListener>()
        AdbLog.trace()
        val filter = EnumSet.of(EnumEventCode.SDIE_SelectOnCameraSendEvent)
        // Only this event code is subscribed to, and tearDown removes the same filter.
        eventReceiver.addListener(filter, this)
    }

    override fun onEventReceived(parameters: List<Int>) {
        if (mTearDown) {
            return
        }
        // The first parameter is converted and delivered to every listener in the order they were
        // added.
        doCallback(getEventType(parameters))
    }

    override fun tearDown() {
        super.tearDown()
        eventReceiver.removeListener(EnumSet.of(EnumEventCode.SDIE_SelectOnCameraSendEvent), this)
    }

    /**
     * Add listener.
     *
     * @param listener [ISelectOnCameraSendEventListener]
     */
    @Synchronized
    fun addListener(listener: ISelectOnCameraSendEventListener?) {
        AdbLog.trace(listener)
        // A null listener is ignored. Duplicates are not checked, so a listener added twice is
        // called twice per event.
        listener?.let { listener ->
            listeners.add(listener)
        }
    }

    /**
     * Remove listener.
     *
     * @param listener [ISelectOnCameraSendEventListener]
     */
    @Synchronized
    fun removeListener(listener: ISelectOnCameraSendEventListener?) {
        AdbLog.trace(listener)
        // List.remove drops only the first matching entry, so a listener added twice must be
        // removed twice.
        listener?.let { listener ->
            listeners.remove(listener)
        }
    }


    /**
     * Call callback methods of registered listener.
     *
     * @param result Event type obtained from the event.
     */
    @Synchronized
    private fun doCallback(result: EnumSelectOnCameraSendEvent) {
        AdbLog.trace(result)
        for (listener in listeners) {
            listener.onSelectOnCameraSendEventReceived(result)
        }
    }

    /**
     * Get event type as [EnumSelectOnCameraSendEvent] from event parameters.
     *
     * @param parameters Parameters obtained from the event.
     * @return the event type.
     */
    private fun getEventType(parameters: List<Int>): EnumSelectOnCameraSendEvent {
        val value: EnumSelectOnCameraSendEvent
        // Only the first parameter holds the event type. An empty list raises an assertion and
        // yields UNDEFINED, which is still delivered to the listeners.
        if (!parameters.isEmpty()) {
            value = EnumSelectOnCameraSendEvent.valueOf(parameters[0])
        } else {
            AdbAssert.shouldNeverReachHere("Event type is missing.")
            value = EnumSelectOnCameraSendEvent.UNDEFINED
        }
        return value
    }
}
