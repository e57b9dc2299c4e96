/*
 * Uploads one range of a firmware file to the camera and reports a single result. execute arms a
 * 30-second timeout on the worker thread, then queues a unique SDIO_UploadPartialData transaction.
 * Success, failure and the timeout each remove the timer and go through doCallback, which clears
 * the callback before calling it, so only the first outcome is delivered. The callback field is
 * the state these paths share, and execute must set it before any outcome arrives.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.io.RandomAccessFile
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumUploadPartialDataType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_UploadPartialData
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/** タイムアウトまでの時間 */
private const val TIMEOUT_MILLIS: Int = 30000

/**
 * アップロードする範囲を指定してファームウェアデータをカメラにアップロードするクラス です.
 */
class PartialFirmwareDataUploader(private val transactionExecutor: ITransactionExecutor) : AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {

    /**
     * Public, so it can be read or replaced from outside; doCallback sets it to null after each
     * reported outcome.
     */
    var callback: IPartialFirmwareDataUploaderCallback? = null

    /**
     * Runs on the worker thread when no response has arrived within TIMEOUT_MILLIS, and reports
     * GeneralError.
     */
    private val timeOutRunnable = Runnable {
        AdbLog.trace("Timed out.")
        // タイマーを削除.
        removeTimer()

        doCallback(EnumResponseCode.GeneralError)
    }


    /**
     * カメラにファームウェアデータをアップロードします.
     *
     * @param firmwareFile アップロードするファームウェアデータ
     * @param offset ファームウェアデータ読み込みポインターの位置
     * @param len アップロードするファームウェアデータのサイズ
     * @param firmwareCommandVersion ファームウェアコマンドのバージョン
     * @param callback 結果を通知するコールバック
     */
    fun execute(firmwareFile: RandomAccessFile, offset: Long, len: Long, firmwareCommandVersion: Int, callback: IPartialFirmwareDataUploaderCallback) {
        AdbLog.trace(firmwareFile, offset, len, firmwareCommandVersion, callback)

        this.callback = callback

        // タイマースタート.
        AdbLog.trace("Start Timer")
        // The timer is armed before the transaction is queued, so the timeout also covers a
        // request that never gets a response.
        ThreadUtil.postDelayedOnWorkerThread(timeOutRunnable, TIMEOUT_MILLIS)

        //トランザクション開始
        transactionExecutor.addUniqueOperation(
                SDIO_UploadPartialData.create(EnumUploadPartialDataType.FIRMWARE_DATA, firmwareFile, offset, len, firmwareCommandVersion, this)
        )
    }

    /** {@inheritDoc} */
    override fun onOperationRequested(operationCode: EnumOperationCode, params: List<Int>) {
        // The timer is removed at once, before the result is reported on the calling thread.
        AdbLog.trace(operationCode)
        // タイマーを削除.
        removeTimer()

        // Success carries no data; only the OK code is passed on.
        doCallback(EnumResponseCode.OK)
    }

    /** {@inheritDoc} */
    override fun onOperationRequestFailed(operationCode: EnumOperationCode, responseCode: EnumResponseCode) {
        AdbLog.trace(operationCode, responseCode)
        // タイマーを削除.
        removeTimer()

        // The camera's response code is forwarded unchanged.
        doCallback(responseCode)
    }

    /** {@inheritDoc} */
    override fun progressChanged(operationCode: EnumOperationCode, downloaded: Long, fileSize: Long, data: ByteArray?) {
        AdbAssert.notImplementedNotThrow()
    }

    /**
     * タイマーを削除します.
     */
    private fun removeTimer() {
        AdbLog.trace("Remove Timer")
        // Called first on every outcome path, so the timeout cannot fire after a response has been
        // handled.
        ThreadUtil.removeCallbacksOnWorkerThread(timeOutRunnable)
    }

    /**
     * コールバックを実行します.
     *
     * @param responseCode コールバックを行うレスポンスコード
     */
    private fun doCallback(responseCode: EnumResponseCode) {
        // Nulling before the call makes any later response or timeout find no callback and report
        // nothing.
        val current = callback
        callback = null
        current?.let { callback -> callback.onComplete(responseCode) }
    }

    /**
     * ファームウェアデータ部分送信要求に対する通知を受けるコールバックです.
     */
    interface IPartialFirmwareDataUploaderCallback {
        /**
         * 転送完了を通知します.
         * @param responseCode 成功/失敗を通知します.
         */
        fun onComplete(responseCode: EnumResponseCode)
    }

}
