package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.util.EnumSet
import java.util.concurrent.CopyOnWriteArrayList
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * This class maintains the storageId we should use.
 *
 * It acquires the available storage IDs by GetStorageIDs operation, and then keeps them updated by StoreAdded and StoreRemoved events.
 */
class StorageIdUpdater(
    /** The [ITransactionExecutor] instance to execute operation.  */
    private val transactionExecutor: ITransactionExecutor,
    /** The [IEventReceiver] instance to detect MTP event.  */
    private val eventReceiver: IEventReceiver
) : AbstractComponent(), StorageIdsGetter.IStorageIdsGetterCallback {

    /** The [StorageIDs] instance that we acquired.  */
    var storageIds: StorageIDs? = null

    /** The list which contains [IStorageIdUpdaterCallback] instances which were registered.  */
    private val listeners = CopyOnWriteArrayList<IStorageIdUpdaterCallback>()

    /**
     * Executes this operation, and send operation to the camera.
     */
    fun execute() {
        AdbLog.trace()
        // storageIds is only assigned from onStorageIdsAcquired, so a failed acquisition leaves it
        // at its previous value, which is null on a fresh instance.
        StorageIdsGetter(transactionExecutor).execute(this)
        // Each event code gets its own callback, so added and removed events are told apart
        // without looking at the code again.
        eventReceiver.addListener(EnumSet.of(EnumEventCode.StoreAdded), storeAddedCallback)
        eventReceiver.addListener(EnumSet.of(EnumEventCode.StoreRemoved), storeRemovedCallback)
    }

    /**
     * Adds specified [IStorageIdUpdaterCallback] instance to the listener list.
     * @param listener the [IStorageIdUpdaterCallback] instance which you want to add
     */
    fun addListener(listener: IStorageIdUpdaterCallback) {
        // addIfAbsent keeps the same listener from being registered twice, so each registered
        // callback gets one notification per event. The log shows whether it was added.
        AdbLog.trace(listener, listeners.addIfAbsent(listener))
    }

    /**
     * Removes specified [IStorageIdUpdaterCallback] instance from the listener list.
     * @param listener the [IStorageIdUpdaterCallback] instance which you want to remove.
     */
    fun removeListener(listener: IStorageIdUpdaterCallback) {
        // Removing a listener that was never added logs false and has no other effect.
        AdbLog.trace(listener, listeners.remove(listener))
    }

    override fun onStorageIdsAcquired(storageIds: StorageIDs) {
        AdbLog.trace(storageIds)
        // Updates the storage ID
        this.storageIds = storageIds
    }

    /**
     * A failure only logs. storageIds is left as it was and listeners are not told.
     */
    override fun onStorageIdsAcquisitionFailed(responseCode: EnumResponseCode?) {
        AdbLog.trace(responseCode)
    }

    /**
     * Notifies to all [IStorageIdUpdaterCallback] instance that the storage was added.
     * @param storageId the added storage ID
     */
    private fun notifyStoreAdded(storageId: EnumStorageID) {
        AdbLog.trace(storageId)
        // CopyOnWriteArrayList iterates over a snapshot, so a callback may add or remove listeners
        // here without a ConcurrentModificationException. Such changes take effect from the next
        // notification.
        for (callback in listeners) {
            callback.onStoreAdded(storageId)
        }
    }

    /**
     * Notifies to all [IStorageIdUpdaterCallback] instance that the storage was removed.
     * @param storageId the removed storage ID
     */
    private fun notifyStoreRemoved(storageId: EnumStorageID) {
        AdbLog.trace(storageId)
        for (callback in listeners) {
            callback.onStoreRemoved(storageId)
        }
    }

    /**
     * Receiver of StoreAdded event.
     */
    private val storeAddedCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            if (parameters.size > 0) {
                // Sets new StorageID
                val storageId = EnumStorageID.valueOf(parameters[0])
                // This replaces the whole set with the single new ID instead of adding to it. Only
                // the first event parameter is read.
                storageIds = StorageIDs(EnumSet.of(storageId))
                // Notifies to the listener that the storage has been added
                notifyStoreAdded(storageId)
            } else {
                // With an empty parameter list, storageIds is left unchanged and no listener is
                // notified.
                AdbAssert.shouldNeverReachHere("StoreAdded notified but StorageID is empty.")
            }
        }
    }

    /**
     * Receiver of StoreRemoved event.
     */
    private val storeRemovedCallback: IEventReceiver.IEventReceiverCallback = object : IEventReceiver.IEventReceiverCallback {
        override fun onEventReceived(parameters: List<Int>) {
            if (parameters.size > 0) {
                // storageIds is cleared whichever ID was removed, even if it is not the one held.
                val storageId = EnumStorageID.valueOf(parameters[0])
                AdbLog.trace(storageId)
                // Sets null
                storageIds = null
                // Notifies to the listener that the storage has been removed
                notifyStoreRemoved(storageId)
            } else {
                AdbAssert.shouldNeverReachHere("StoreRemoved notified but StorageID is empty.")
            }
        }
    }

    /**
     * The callback which can receive storage added/removed.
     */
    interface IStorageIdUpdaterCallback {
        /**
         * Called when storage was added.
         * @param storageId the added storage ID
         */
        fun onStoreAdded(storageId: EnumStorageID)

        /**
         * Called when storage was removed.
         * @param storageId the removed storage ID
         */
        fun onStoreRemoved(storageId: EnumStorageID)
    }
}
