/*
 * Keeps a current DeviceInfoDataset and passes each fetch result to registered listeners. execute
 * requests the device info once and subscribes to DeviceInfoChanged events. Each event then starts
 * a new DeviceInfoGetter with this object as its callback. Results are sent to a copy of the
 * listener list on a pool thread, and teardown stops both new fetches and any further listener
 * calls.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.deviceinfo

import java.util.EnumSet
import java.util.LinkedList
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * Watch for DeviceInfoChanged event and acquire camera information.
 */
class DeviceInfoUpdater(
    private val transactionExecutor: ITransactionExecutor,
    private val eventReceiver: IEventReceiver
) : AbstractComponent(),
    DeviceInfoGetter.IDeviceInfoCallback {

    /**
     * Adding and removing listeners is synchronized on this instance.
     */
    private val deviceInfoListeners = LinkedList<IDeviceInfoUpdaterListener>()

    var deviceInfoDataset: DeviceInfoDataset? = null
        private set

    /**
     * Each fetch uses a fresh DeviceInfoGetter, so no collected bytes carry over between fetches.
     */
    fun execute() {
        AdbLog.trace()
        DeviceInfoGetter(transactionExecutor).execute(this)
        eventReceiver.addListener(EnumSet.of(EnumEventCode.DeviceInfoChanged), deviceInfoChangedCallback)
    }

    @Synchronized
    fun addListener(listener: IDeviceInfoUpdaterListener) {
        AdbLog.trace(listener)
        deviceInfoListeners.add(listener)
    }

    @Synchronized
    fun removeListener(listener: IDeviceInfoUpdaterListener) {
        AdbLog.trace(listener)
        deviceInfoListeners.remove(listener)
    }

    /**
     * Once torn down, the result is dropped and the stored dataset is left unchanged.
     */
    override fun onDeviceInfoAcquired(deviceInfo: DeviceInfoDataset) {
        if (mTearDown) return

        deviceInfoDataset = deviceInfo

        // Dispatches from a copy so that listeners added or removed during dispatch do not affect
        // the loop. The mTearDown check between listeners stops the remaining calls.
        val tempDeviceInfoListeners = LinkedList(deviceInfoListeners)
        ThreadUtil.runOnThreadPool(Runnable {
            for (listener in tempDeviceInfoListeners) {
                if (mTearDown) {
                    return@Runnable  // 無駄な処理を終了させる
                }
                listener.onDeviceInfoChanged(deviceInfo)
            }
        })
    }

    /**
     * The stored dataset is not changed on failure. Only the check inside the loop stops dispatch
     * after teardown.
     */
    override fun onDeviceInfoAcquisitionFailed(responseCode: EnumResponseCode) {
        val tempDeviceInfoListeners = LinkedList(deviceInfoListeners)
        ThreadUtil.runOnThreadPool(Runnable {
            for (listener in tempDeviceInfoListeners) {
                if (mTearDown) {
                    return@Runnable  // 無駄な処理を終了させる
                }
                listener.onDeviceInfoAcquisitionFailed(responseCode)
            }
        })
    }

    /**
     * Ignores the event parameters and simply fetches again, unless the updater has been torn
     * down.
     */
    private val deviceInfoChangedCallback: IEventReceiver.IEventReceiverCallback =
        object : IEventReceiver.IEventReceiverCallback {
            override fun onEventReceived(parameters: List<Int>) {
                if (mTearDown) return

                DeviceInfoGetter(transactionExecutor).execute(this@DeviceInfoUpdater)
            }
        }

    interface IDeviceInfoUpdaterListener {
        /**
         * Notify that the camera information is changed.
         *
         * @param deviceInfo Camera information parsed from DeviceInfo dataset.
         */
        fun onDeviceInfoChanged(deviceInfo: DeviceInfoDataset)

        /**
         * Notify that the camera information is not acquired.
         *
         * @param responseCode Camera response code.
         */
        fun onDeviceInfoAcquisitionFailed(responseCode: EnumResponseCode)
    }
}
