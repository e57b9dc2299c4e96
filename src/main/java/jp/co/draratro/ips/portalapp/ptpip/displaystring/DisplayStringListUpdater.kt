package jp.co.draratro.ips.portalapp.ptpip.displaystring

import java.util.EnumSet
import java.util.LinkedList

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset.DisplayStringListDataset
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * A class to update Display String List.
 */
class DisplayStringListUpdater(
    private val transactionExecutor: ITransactionExecutor,
    private val eventReceiver: IEventReceiver
) :
    AbstractComponent(), DisplayStringListGetter.IDisplayStringListGetterCallback {
    private val displayStringListListeners = LinkedList<IDisplayStringListUpdaterListener>()
    /**
     * Replaced by the first acquired map, then merged into in place by later acquisitions.
     */
    private var allDisplayStringListDatasets = LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>()

    /**
     * Gets all display string lists and starts listening for display list changed events.
     */
    fun execute() {
        AdbLog.trace()
        // get all display string list
        DisplayStringListGetter(transactionExecutor).execute(EnumDisplayStringListType.AllDisplayStringList, this)
        // event from Camera
        eventReceiver.addListener(EnumSet.of(EnumEventCode.SDIE_DisplayListChangedEvent), displayStringListChangedCallback)
    }

    /**
     * Each event starts a new getter, because a getter's receive buffer serves one request only.
     */
    private val displayStringListChangedCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            if (mTearDown) return
            if (0 < parameters.size) {
                // The first event parameter names the list type that changed, and only that type
                // is fetched again.
                DisplayStringListGetter(transactionExecutor).execute(
                    EnumDisplayStringListType.valueOf(parameters[0]),
                    this@DisplayStringListUpdater
                )
            }
        }
    }

    /**
     * A function to add display string listener.
     */
    @Synchronized
    fun addListener(listener: IDisplayStringListUpdaterListener) {
        AdbLog.trace(listener.hashCode())
        displayStringListListeners.add(listener)
    }

    /**
     * A function to remove display string listener.
     */
    @Synchronized
    fun removeListener(listener: IDisplayStringListUpdaterListener) {
        AdbLog.trace(listener.hashCode())
        displayStringListListeners.remove(listener)
    }

    /**
     * Get all display string list datasets.
     * @return all displayStringList datasets
     */
    @Synchronized
    fun getAllDisplayStringListDatasets(): LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset> {
        // Returns the live map, not a copy, and later acquisitions update it.
        return allDisplayStringListDatasets
    }

    /**
     * A callback function of display string list get.
     */
    @Synchronized
    override fun onDisplayStringListAcquired(displayStringListDatasets: LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>) {
        if (mTearDown) return
        if (allDisplayStringListDatasets.isEmpty()) {
            // The incoming map is adopted as is. Listeners of the first notification hold this
            // same map, so later putAll calls also change what they see.
            allDisplayStringListDatasets = displayStringListDatasets
        } else {
            allDisplayStringListDatasets.putAll(displayStringListDatasets)
        }
        notifyDisplayStringChanged(displayStringListDatasets)
    }

    /**
     * A callback function of display string list failed to get.
     */
    override fun onDisplayStringListAcquisitionFailed(responseCode: EnumResponseCode) {
        // Not synchronized and not gated on teardown here. Teardown is checked per listener during
        // dispatch.
        notifyDisplayStringAcquisitionFailed(responseCode)
    }

    /**
     * show a notification functionality on Display String Change.
     */
    private fun notifyDisplayStringChanged(displayStringListDatasets: LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>) {
        // Listeners are copied so they can be added or removed while a dispatch runs. Delivery
        // happens on a pool thread, and teardown is checked before each listener.
        val listeners = LinkedList(displayStringListListeners)

        ThreadUtil.runOnThreadPool {
            for (callback in listeners) {
                if (mTearDown) return@runOnThreadPool
                callback.onDisplayStringListChanged(displayStringListDatasets)
            }
        }
    }

    /**
     * show a notification functionality on Display String Get failed.
     */
    private fun notifyDisplayStringAcquisitionFailed(responseCode: EnumResponseCode) {
        // The same snapshot and per-listener teardown check apply to failure notifications.
        val listeners = LinkedList(displayStringListListeners)
        ThreadUtil.runOnThreadPool {
            for (callback in listeners) {
                if (mTearDown) return@runOnThreadPool
                callback.onDisplayStringListAcquisitionFailed(responseCode)
            }
        }
    }

    /**
     * interface of Display String Updater.
     */
    interface IDisplayStringListUpdaterListener {
        /**
         * A callback method when a display changed event occurred.
         */
        fun onDisplayStringListChanged(displayStringListDataset: LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>)

        /**
         * A callback method when a display string get fails.
         */
        fun onDisplayStringListAcquisitionFailed(responseCode: EnumResponseCode)
    }
}
