/*
 * Sets a contents transfer mode on the device by queuing an SDIO_SetContentsTransferMode operation
 * and reporting one result through IContentsTransferModeSetterCallback. execute stores type, mode
 * and callback, and for ON with REMOTE_DEVICE it also subscribes to SDIE_ContentsTransferEvent
 * before the operation is sent. When the operation response arrives, CAMERA requests and remote
 * requests that are not ON succeed at once. A remote ON request succeeds only when
 * ContentsTransferEnableStatus reads ENABLE, either right away or later through a property
 * listener guarded by a 5000 ms timer. A transfer event, the timer or a failed operation reports
 * failure, and doCallback clears the callback so later results are dropped.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.util.EnumSet
import java.util.LinkedHashMap

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumAdditionalInformation
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsSelectType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsTransferEventId
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumContentsTransferMode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_SetContentsTransferMode
import jp.co.draratro.ips.portalapp.ptpip.property.DevicePropertyUpdater
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset
import jp.co.draratro.ips.portalapp.ptpip.property.value.EnumContentsTransferEnableStatus
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * ContentsTransferEnableStatusの値非同期取得処理のタイムアウト時間(ms)
 */
private const val TIMEOUT_MILLIS = 5000

/**
 * 転送モードを設定するクラス
 */
class ContentsTransferModeSetter(private val transactionExecutor: ITransactionExecutor,
                                 private val eventReceiver: IEventReceiver,
                                 private val devicePropertyUpdater: DevicePropertyUpdater) : AbstractComponent(),
        AbstractOperationRequester.IOperationRequesterCallback,
        DevicePropertyUpdater.IDevicePropertyUpdaterListener {
    /**
     * Set by execute and cleared by doCallback after the first notification; onOperationRequested
     * treats null as a result already delivered.
     */
    var callback: IContentsTransferModeSetterCallback? = null
    /**
     * Echoed back in both callback methods and used by onOperationRequested to choose the success
     * path; INVALID and UNDEFINED remain until execute runs.
     */
    var type: EnumContentsSelectType = EnumContentsSelectType.INVALID
    var mode: EnumContentsTransferMode = EnumContentsTransferMode.UNDEFINED

    /**
     * Registered only for ON with REMOTE_DEVICE; any transfer event ends the wait as a failure,
     * passing the event id taken from the first parameter to onFailure.
     */
    private val contentsTransferEventCallback = object:IEventReceiver.IEventReceiverCallback{
        override fun onEventReceived(parameters: List<Int>) {
            AdbLog.trace(parameters)
            // Detaching first also cancels the timer and the property listener, so neither can
            // report a second result.
            removeListeners()

            var eventId = EnumContentsTransferEventId.UNDEFINED
            if (parameters.size > 0) {
                eventId = EnumContentsTransferEventId.valueOf(parameters[0])
            } else {
                // With no parameters the id stays UNDEFINED, which is still non-null, so
                // doCallback reports failure.
                AdbAssert.shouldNeverReachHere("StoreAdded notified but StorageID is empty.")
            }

            doCallback(eventId)
        }
    }

    /**
     * Posted by handleModeOn only while the status is not yet ENABLE; unless removeListeners
     * cancels it first, it fires after TIMEOUT_MILLIS and reports INVALID.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        removeListeners()
        doCallback(EnumContentsTransferEventId.INVALID)
    }

    /**
     * 業務処理
     * @param type 転送方式
     * @param mode 転送モード
     * @param info 拡張情報
     * @param callback 呼び出し元通知用Callback
     */
    fun execute(type: EnumContentsSelectType,
                mode: EnumContentsTransferMode,
                info: EnumAdditionalInformation,
                callback: IContentsTransferModeSetterCallback) {
        AdbLog.trace(type, mode, callback, hashCode())

        this.type = type
        this.mode = mode
        this.callback = callback

        // Subscribing before the operation is queued lets a transfer event sent during the
        // transaction reach contentsTransferEventCallback.
        if (mode == EnumContentsTransferMode.ON &&
                type == EnumContentsSelectType.REMOTE_DEVICE) {
            val events = EnumSet.of(EnumEventCode.SDIE_ContentsTransferEvent)
            eventReceiver.addListener(events, contentsTransferEventCallback)
        }

        // OperationRequestPacketを送って
        transactionExecutor.addUniqueOperation(SDIO_SetContentsTransferMode.create(type, mode, info, this))
    }

    /**
     * A failed property acquisition is only logged; the pending timer still ends the wait.
     */
    override fun onDevicePropertyAcquisitionFailed(responseCode: EnumResponseCode?) {
        AdbLog.trace(responseCode)
    }

    override fun onDevicePropertyChanged(devicePropInfoDatasets: LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>?) {
        AdbLog.trace(devicePropInfoDatasets)

        if (devicePropInfoDatasets == null) {
            return
        }

        // Changes that do not include ContentsTransferEnableStatus are ignored; the value itself
        // is read again from the updater by isContentsTransferEnable.
        devicePropInfoDatasets[EnumDevicePropCode.ContentsTransferEnableStatus] ?: return

        // A status other than ENABLE leaves the listener and timer in place, so the next change or
        // the timeout decides the result.
        if (isContentsTransferEnable()) {
            removeListeners()
            doCallback(null)
        }
    }

    override fun onOperationRequested(operationCode: EnumOperationCode?, params: MutableList<Int>) {
        AdbLog.trace(operationCode, type, mode)

        // Null here means a result was already delivered, for example a transfer event that
        // arrived before the operation response.
        if (callback == null) {
            AdbAssert.shouldNeverReachHere("Callback is already called.")
            return
        }

        when (type) {
            EnumContentsSelectType.CAMERA -> {
                doCallback(null)
            }
            EnumContentsSelectType.REMOTE_DEVICE -> {
                if (mode == EnumContentsTransferMode.ON) {
                    // 転送可能状態になるまで待機
                    handleModeOn()
                } else {
                    // 即時コールバック
                    handleModeOff()
                }
            }
            else -> AdbAssert.shouldNeverReachHere("Invalid type: $type")
        }
    }

    /**
     * No data phase is expected for this operation, so progress is not handled.
     */
    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbAssert.notImplementedNotThrow()
    }

    /**
     * Detaches the listeners and reports failure to the caller.
     */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        removeListeners()
        doCallback(EnumContentsTransferEventId.INVALID)
    }

    /**
     * Returns false when the updater holds no dataset for ContentsTransferEnableStatus, which
     * makes handleModeOn start waiting.
     */
    private fun isContentsTransferEnable(): Boolean {
        val dataset = devicePropertyUpdater.getAllDevicePropInfoDatasets()[EnumDevicePropCode.ContentsTransferEnableStatus]
        if (dataset != null) {
            val status = EnumContentsTransferEnableStatus.valueOf(dataset.getCurrentValue()).also {
                AdbLog.trace(it)
            }
            return status == EnumContentsTransferEnableStatus.ENABLE
        } else {
            AdbAssert.shouldNeverReachHere("Failed to obtain ContentsTransferEnableStatus")
            return false
        }
    }
    /**
     * When already enabled, listener removal is posted to the worker thread while success is
     * reported immediately; the transfer event listener from execute stays attached until that
     * post runs.
     */
    private fun handleModeOn() {
        if (isContentsTransferEnable()) {
            ThreadUtil.postToWorkerThread {
                removeListeners()
            }
            doCallback(null)
        } else {
            // The property listener is added before the timer starts, and both are undone together
            // in removeListeners.
            devicePropertyUpdater.addListener(this)
            AdbLog.trace("Start Timer")
            ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)
        }
    }

    private fun handleModeOff() {
        doCallback(null)
    }

    /**
     * Called on every path that ends the wait, so the event listener, the property listener and
     * the pending timer are always removed together.
     */
    private fun removeListeners() {
        val events = EnumSet.of(EnumEventCode.SDIE_ContentsTransferEvent)
        eventReceiver.removeListener(events, contentsTransferEventCallback)
        devicePropertyUpdater.removeListener(this)
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Null eventId means success and any non-null id means failure; for example a timeout passes
     * INVALID and reaches onFailure(type, mode, INVALID).
     */
    private fun doCallback(eventId: EnumContentsTransferEventId?) {
        if (eventId == null) {
            callback?.onSuccess(type, mode)
        } else {
            callback?.onFailure(type, mode, eventId)
        }
        callback = null
    }

    /**
     * 呼び出し元に処理結果を通知するためのコールバック
     */
    interface IContentsTransferModeSetterCallback {
        /**
         * @param type      転送方式
         * @param mode      転送モード
         */
        fun onSuccess(type: EnumContentsSelectType, mode: EnumContentsTransferMode)

        /**
         * @param type      転送方式
         * @param mode      転送モード
         */
        fun onFailure(type: EnumContentsSelectType, mode: EnumContentsTransferMode, eventId: EnumContentsTransferEventId)
    }
}
