/*
 * Asks the device for a firmware update check and reports the check result once through
 * IFirmwareUpdateCheckRequesterCallback. execute stores the callback, subscribes to
 * SDIE_FirmwareUpdateCheckResult and queues SDIO_RequestFirmwareUpdateCheck with the command
 * version and file size. After the operation response, a 5000 ms timer starts, and whichever comes
 * first, the event or the timeout, reports its result. A failed operation reports Invalid.
 * doCallback clears the callback after notifying, so at most one onComplete reaches each caller.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumFirmwareUpdateCheckResult
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_RequestFirmwareUpdateCheck
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * FirmwareUpdateCheckのタイムアウト時間(ms)
 */
private const val TIMEOUT_MILLIS = 5000

/**
 * FirmwareUpdateCheckを発行するクラス
 */
class FirmwareUpdateCheckRequester(private val transactionExecutor: ITransactionExecutor,
                                   private val eventReceiver: IEventReceiver): AbstractComponent(),
        AbstractOperationRequester.IOperationRequesterCallback {
    /**
     * Cleared by doCallback after onComplete; setCallback can replace it or set it to null, and a
     * null callback makes onOperationRequested skip starting the timer.
     */
    private var callback: IFirmwareUpdateCheckRequesterCallback? = null

    private val firmwareUpdateCheckResultCallback =
            object: IEventReceiver.IEventReceiverCallback {
                // The first event parameter is converted to the result; an empty list yields
                // Invalid.
                override fun onEventReceived(parameters: List<Int>) {
                    AdbLog.trace(parameters)

                    val result: EnumFirmwareUpdateCheckResult
                    if (parameters.size > 0) {
                        result = EnumFirmwareUpdateCheckResult.valueOf(parameters[0])
                    } else {
                        result = EnumFirmwareUpdateCheckResult.Invalid
                        AdbAssert.shouldNeverReachHere("FirmwareUpdateCheckResult notified but result is empty.")
                    }

                    // Listeners and the timer are removed before notifying, so the timeout cannot
                    // deliver a second result.
                    removeListeners()
                    doCallback(result)
                }
            }

    /**
     * Posted only after the operation response arrives; if it fires first it reports Invalid.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        removeListeners()
        doCallback(EnumFirmwareUpdateCheckResult.Invalid)
    }

    fun getCallback(): IFirmwareUpdateCheckRequesterCallback? {
        return callback
    }
    fun setCallback(callback: IFirmwareUpdateCheckRequesterCallback?) {
        this.callback = callback
    }

    /**
     * @param firmwareCommandVersion FirmwareUpdateで使用するコマンドのバージョン
     * @param firmwareFileSize アップデートファイルのサイズ(Byte)
     * @param callback CameraDeviceに更新通知を送信し, 完了した場合の通知先
     */
    fun execute(firmwareCommandVersion: Long, firmwareFileSize: Long, callback: IFirmwareUpdateCheckRequesterCallback) {
        AdbLog.trace(firmwareCommandVersion, firmwareFileSize, callback)

        this.callback = callback

        val events = EnumSet.of(EnumEventCode.SDIE_FirmwareUpdateCheckResult)
        // Subscribing before queuing the operation lets a result event sent during the transaction
        // reach the listener.
        eventReceiver.addListener(events, firmwareUpdateCheckResultCallback)

        transactionExecutor.addUniqueOperation(SDIO_RequestFirmwareUpdateCheck.create(firmwareCommandVersion, firmwareFileSize, this))
    }

    override fun onOperationRequested(operationCode: EnumOperationCode?, params: MutableList<Int>) {
        AdbLog.trace(operationCode)

        // If the result event arrived before the response, the callback is already null and no
        // timer is started.
        if (callback == null) {
            AdbAssert.shouldNeverReachHere("Callback is already called.")
            return
        }

        // Eventを待機
        AdbLog.trace("Start Timer")
        // The timer starts only after the response, so its 5000 ms covers just the wait for the
        // event.
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)
    }

    override fun onOperationRequestFailed(operationCode: EnumOperationCode?, responseCode: EnumResponseCode?) {
        AdbLog.trace(operationCode, responseCode)
        // Listener removal is posted to the worker thread while Invalid is reported immediately.
        ThreadUtil.postToWorkerThread {
            removeListeners()
        }
        doCallback(EnumFirmwareUpdateCheckResult.Invalid)
    }

    override fun progressChanged(operationCode: EnumOperationCode?, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbAssert.notImplementedNotThrow()
    }

    private fun removeListeners() {
        val events = EnumSet.of(EnumEventCode.SDIE_FirmwareUpdateCheckResult)
        eventReceiver.removeListener(events, firmwareUpdateCheckResultCallback)
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * Clearing the callback makes later calls, from a late event or timer, do nothing.
     */
    private fun doCallback(result: EnumFirmwareUpdateCheckResult) {
        callback?.onComplete(result)
        callback = null
    }

    /**
     * 呼び出し元に処理結果を通知するためのコールバック
     */
    interface IFirmwareUpdateCheckRequesterCallback {
        /**
         * @param result  EnumFirmwareUpdateCheckResult
         */
        fun onComplete(result: EnumFirmwareUpdateCheckResult)
    }
}
