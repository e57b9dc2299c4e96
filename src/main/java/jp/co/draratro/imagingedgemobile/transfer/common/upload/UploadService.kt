/*
 * Runs queued FTP/SFTP uploads as a start-only foreground service and reports their results. Each
 * start command clears the global cancel flag, broadcasts a start event and launches a coroutine.
 * On the IO dispatcher, that coroutine hands the shared task callback to FtpUploadExecutor every
 * three seconds until UploadManager's queue is empty. It then shows a summary, resets the
 * counters, quits the reused authenticated clients, broadcasts the end and stops the service.
 * Finished tasks report through mFtpUploadTaskCallback, and cancel requests arrive through
 * mListener, which is registered only between onCreate and onDestroy.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload

import android.app.Service
import android.content.Intent
import android.os.IBinder

import androidx.annotation.StringRes
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ReviewUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadState
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction.ActionUploadSendUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UploadService : Service() {

    /**
     * The pool size is read from preferences once, when the service object is constructed, so a
     * changed setting only applies to a later service instance.
     */
    private val mFtpUploadExecutor = FtpUploadExecutor(ServalPreferenceUtil.getMaxFtpUploadNumber())
    private val mFtpSettingController = FtpSettingController.getInstance()
    /**
     * Tallies success, failure and cancel results for the current run; showCompleteNotification
     * reads them before onStartCommand clears them.
     */
    private val mFtpUploadedCounter = FtpUploadedCounter()

    companion object {
        // Milliseconds between executor submissions; the loop can also notice an emptied queue up
        // to this long after it empties.
        private const val SERVICE_TERMINATION_WAIT = 3000

        @JvmField
        val FTPALLCANCEL = AtomicBoolean()

        // Service中のftpコマンド実行操作数カウンター
        @JvmField
        val mFtpCommandCounter = AtomicInteger(0)

        @JvmStatic
        @Suppress("unused")
        fun isUploading(): Boolean {
            // Reads the persisted flag, which onCreate sets to true and onDestroy sets back to
            // false.
            DebugLogger.d(ServalPreferenceUtil.isUploading().toString())
            return ServalPreferenceUtil.isUploading()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means the service can only be started, not bound.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        ServalPreferenceUtil.setIsUploading(true)
        DebugLogger.d()
        // Paired with the removal in onDestroy, so cancel requests reach this instance only while
        // it is alive.
        ServiceEventReceiver.getInstance().addListener(mListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        ServalPreferenceUtil.setIsUploading(false)
        DebugLogger.d("upload service")
        ServiceEventReceiver.getInstance().removeListener(mListener)
        // Runs after the listener is removed, so no cancel event can reach the executor once it is
        // shut down.
        mFtpUploadExecutor.shutdown()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        DebugLogger.d()
        // 通信開始する度にフラグをクリアします
        FTPALLCANCEL.set(false)
        notifyStart()

        // Every start command launches its own loop; only the code after withContext returns to
        // the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // The queue empties only as the completion callback and the cancel handlers remove
                // items from UploadManager.
                while (hasFtpUploadQueue()) {
                    mFtpUploadExecutor.submit(mFtpUploadTaskCallback)
                    delay(SERVICE_TERMINATION_WAIT.toLong()) // 3秒待つ
                }
            }
            // Must come before clearCount, because the summary text is built from the current
            // counts.
            showCompleteNotification()
            mFtpUploadedCounter.clearCount()
            clearAuthClients()
            notifyEnd()

            // FTPコマンドカウンタークリア
            mFtpCommandCounter.set(0)
            // サービス終了
            stopSelf()
        }
        // Runs before the launched body, because Dispatchers.Main dispatches it to a later
        // main-thread turn; with START_NOT_STICKY the system does not recreate the service after
        // killing it.
        startForeground(EnumNotificationId.FTP_PROGRESS.ordinal, FtpUploadProgressNotificationUtil.createNotification())
        return START_NOT_STICKY
    }

    /**
     * 保持している認証済みクライアントをすべて切断する。
     */
    private fun clearAuthClients() {
        // Each read of authClient removes the first stored client, so the loop quits every client
        // once and ends when removeFirstOrNull returns null.
        var authClient = mFtpUploadTaskCallback.authClient
        while (authClient != null) {
            FtpUploadTask.quit(authClient)
            authClient = mFtpUploadTaskCallback.authClient
        }
    }

    private fun notifyStart() {
        val intent = Intent("FTP_SERVICE_EVENT_UPLOAD_STARTED")
        val manager = LocalBroadcastManager.getInstance(ServalApplication.getInstance())
        manager.sendBroadcast(intent)
    }

    private fun notifyEnd() {
        val intent = Intent("FTP_SERVICE_EVENT_UPLOAD_COMPLETED")
        val manager = LocalBroadcastManager.getInstance(ServalApplication.getInstance())
        manager.sendBroadcast(intent)
    }

    /**
     * True while UploadManager still reports queued items, whatever their state.
     */
    private fun hasFtpUploadQueue(): Boolean = !(UploadManager.getInstance().isEmptyQueuedFtpUploadItems)

    /**
     * Holds the clients of successful uploads for reuse; the completion callback fills it and the
     * authClient getter drains it.
     */
    private val mAuthClients: MutableList<UploadClient> = CopyOnWriteArrayList()

    private val mListener = object : ServiceEventListener() {

        override fun onFtpUploadCancelRequested(aId: Long, createdDateTime: Long, isUploadStarted: Boolean) {
            // Items are matched by photo id plus creation time, so two items share a key only if
            // both values match.
            val key = UploadFutureMapKey(aId, createdDateTime)
            // Cancelling is always passed to the executor, even for items that have not started
            // yet.
            mFtpUploadExecutor.cancelUploadTask(key)
            // タスクがまだ開始していない場合にキューからアイテムを削除
            if (!isUploadStarted) {
                // ！まだ開始していない場合には直接削除可能で問題なし！
                // 削除対象のアイテムを決定
                var deleteIndex = 0
                // Stays null if no queued item matches; deleteIndex is meaningful only when an
                // item was found.
                var cancelItem: FtpUploadItem? = null
                val itemList = UploadManager.getInstance().queuedFtpUploadItems
                for (i in itemList.indices) {
                    val item = itemList[i]
                    val compareKey = UploadFutureMapKey(item.photoFileId, item.createdDateTime)
                    if (key == compareKey) {
                        deleteIndex = i
                        cancelItem = item
                        break
                    }
                }
                // 削除対象が存在しない場合アサートを発行して処理終了
                if (cancelItem == null) {
                    // An unmatched key raises the assertion and ends the handler without any
                    // counting or broadcast.
                    Assert.assertTrue(false, "cancelItem is null. ")
                    return
                }
                // カウンタアップ
                cancelItem.setFtpUploadState(EnumFtpUploadState.CANCELED)
                // The state was just set to CANCELED, so this always increments the cancel count.
                countUpFtpUploaded(cancelItem.uploadState)
                // アイテムをキューから削除
                UploadManager.getInstance().removeFtpUploadItemByIndex(deleteIndex)

                // アップロード履歴として保存
                val ftpUploadHistoryUtil = FtpUploadHistoryUtil.getInstance()
                ftpUploadHistoryUtil.add(cancelItem)
                // アクションログ(キャンセル)の送信
                val ftpSetting = mFtpSettingController.getSetting(cancelItem.ftpSettingId)
                // A missing setting passes null, and the cancel log is then sent with a null
                // protocol.
                sendActionUploadCancelLog(cancelItem, ftpSetting)
                notifyFtpUpdate()
                // For an item that has already started, only the executor cancel above runs, and
                // the item is left for the completion callback.
                return
            }
        }

        override fun onAllFtpUploadCancelRequested() {
            DebugLogger.d()
            val queuedFtpUploadItems = UploadManager.getInstance().queuedFtpUploadItems
            // アップロード中のSFTPタスクをキャンセル
            val cancelKeys: MutableSet<UploadFutureMapKey> = HashSet()
            for (item in queuedFtpUploadItems) {
                if (item.uploadState === EnumFtpUploadState.UPLOADING) {
                    val setting = mFtpSettingController.getSetting(item.ftpSettingId)
                    // Only UPLOADING items whose setting exists and uses SFTP go into the key set;
                    // other running uploads are not included.
                    if (setting != null && setting.protocol == EnumFtpProtocol.SFTP) {
                        cancelKeys.add(UploadFutureMapKey(item.photoFileId, item.createdDateTime))
                    }
                }
            }
            mFtpUploadExecutor.allChancel(cancelKeys)

            // タスクがまだ開始していない場合にキューからアイテムを削除
            // ソート
            if (queuedFtpUploadItems.size > 1) {
                // Sorts by priority ordinal so cancellations are counted and logged in priority
                // order; a list of zero or one items needs no sort.
                queuedFtpUploadItems.sortBy {
                    it.ftpUploadPriority.ordinal
                }
            }
            for (item in queuedFtpUploadItems) {
                // Every item not yet uploading is cancelled, counted, saved to history, removed
                // and logged; uploading items are left for the completion callback.
                if (item.uploadState !== EnumFtpUploadState.UPLOADING) {
                    //デフォルトの値ではキャンセル処理とする。
                    item.setFtpUploadState(EnumFtpUploadState.CANCELED)
                    // カウンターを更新する
                    countUpFtpUploaded(EnumFtpUploadState.CANCELED)

                    // アップロード履歴として保存
                    val ftpUploadHistoryUtil = FtpUploadHistoryUtil.getInstance()
                    ftpUploadHistoryUtil.add(item)
                    UploadManager.getInstance().removeFtpUploadItemByItem(item)

                    // アクションログ(キャンセル)の送信
                    val ftpSetting = mFtpSettingController.getSetting(item.ftpSettingId)
                    sendActionUploadCancelLog(item, ftpSetting)
                }
            }
            // A single update broadcast covers every item cancelled in the loop.
            notifyFtpUpdate()
        }
    }

    private val mFtpUploadTaskCallback = object : FtpUploadTaskCallback {
        override fun onFtpServerUploadCompleted(state: EnumFtpUploadState, task: FtpUploadTask) {
            val item = task.item
            val key = UploadFutureMapKey(item.photoFileId, item.createdDateTime)
            // Drops the finished task's entry from the executor under the same
            // id-and-creation-time key that cancels use.
            mFtpUploadExecutor.remove(key)

            // カウンターを更新する
            countUpFtpUploaded(state)
            // 認証後の情報はリユースする
            if (state == EnumFtpUploadState.UPLOADED) {
                // Only a successful upload keeps its client, so a failed login or transfer is
                // never reused.
                mAuthClients.add(task.uploadClient)
            }

            // キューからアイテムを削除
            UploadManager.getInstance().removeFtpUploadItemByItem(item)

            // アップロード履歴として保存
            val ftpUploadHistoryUtil = FtpUploadHistoryUtil.getInstance()
            ftpUploadHistoryUtil.add(item)
            if (state.isError) {
                // On error, the error-visibility preference is set and an error broadcast is sent;
                // this branch does not send the plain update broadcast.
                notifyFtpError()
                // エラーはSTARTが失敗したと判断してフラグをfalseに
                clearCancelFlg()
                showErrorNotification(state)
                ReviewUtil.updateReviewCount(false)
            } else {
                notifyFtpUpdate()
                ReviewUtil.updateReviewCount(true)
            }
        }

        // Each read consumes the oldest stored client, so callers must read it once and keep the
        // result.
        override val authClient: UploadClient? get() {
            DebugLogger.d("mAuthClients: " + mAuthClients.size)
            return mAuthClients.removeFirstOrNull()
        }
    }

    init {
        DebugLogger.d()
    }

    private fun showCompleteNotification() {
        val title = ServalApplication.getInstance().getString(R.string.str_ftp_upload_finished)
        // The result string is formatted with the success, failure and cancel counts, in that
        // order.
        val text = ServalApplication.getInstance().getString(
            R.string.str_ftp_upload_result,
            mFtpUploadedCounter.getFtpUploadedSuccessCount(),
            mFtpUploadedCounter.getFtpUploadedFailureCount(),
            mFtpUploadedCounter.getFtpUploadedCancelCount()
        )

        // FTP完了状態の通知を出す為のNotificationを実体化
        val notification = NotificationUtil.createFtpNotification(title, text, false, true, EnumNotificationId.FTP_COMPLETE)
        // アップロード進捗率表示用通知を解除
        FtpUploadProgressNotificationUtil.dismiss()
        // 完了状態用通知を通知
        NotificationUtil.show(EnumNotificationId.FTP_COMPLETE, notification)
    }

    private fun countUpFtpUploaded(state: EnumFtpUploadState) {
        // Any state other than UPLOADED or CANCELED counts as a failure; for example,
        // ERROR_OFFLINE raises the failure count.
        when (state) {
            EnumFtpUploadState.UPLOADED -> mFtpUploadedCounter.countUpFtpUploadedSuccessCount()
            EnumFtpUploadState.CANCELED -> mFtpUploadedCounter.countUpFtpUploadedCancelCount()
            else -> mFtpUploadedCounter.countUpFtpUploadedFailureCount()
        }
    }

    private fun notifyFtpError() {
        ServalPreferenceUtil.setFtpErrorVisibility(true)
        val intent = Intent("FTP_SERVICE_EVENT_ERROR_OCCURRED")
        val manager = LocalBroadcastManager.getInstance(ServalApplication.getInstance())
        manager.sendBroadcast(intent)
    }

    private fun notifyFtpUpdate() {
        val intent = Intent("FTP_SERVICE_EVENT_UPDATED")
        val manager = LocalBroadcastManager.getInstance(ServalApplication.getInstance())
        manager.sendBroadcast(intent)
    }

    private fun clearCancelFlg() {
        // キャンセルフラグをクリア
        FTPALLCANCEL.set(false)
    }

    private fun showErrorNotification(state: EnumFtpUploadState) {
        val title = ServalApplication.getInstance().getString(R.string.app_name)
        // States with no dedicated message, handled by the else branch, keep the unknown-error
        // text.
        @StringRes var reasonId = R.string.str_ftp_history_error_unknown
        when (state) {
            EnumFtpUploadState.ERROR_SERVER -> reasonId = R.string.str_ftp_history_error_internal_server_error
            EnumFtpUploadState.ERROR_AUTHENTICATION -> reasonId = R.string.str_ftp_history_error_authentication
            EnumFtpUploadState.ERROR_SERVER_NOT_FOUND -> reasonId = R.string.str_ftp_history_error_host_not_found
            EnumFtpUploadState.ERROR_FILE_NOT_FOUND -> reasonId = R.string.str_ftp_history_error_local_file_not_found
            EnumFtpUploadState.ERROR_OFFLINE -> reasonId = R.string.str_ftp_history_error_network_offline
            EnumFtpUploadState.ERROR_CERTIFICATE -> reasonId = R.string.str_ftp_history_error_certificate
            else -> reasonId = R.string.str_ftp_history_error_unknown
        }
        val text = ServalApplication.getInstance().getString(reasonId)

        // FTPエラー状態の通知を出す為のNotificationを実体化
        val notification = NotificationUtil.createFtpNotification(title, text, false, true, EnumNotificationId.FTP_ERROR)

        // アップロード進捗率表示用通知を解除
        FtpUploadProgressNotificationUtil.dismiss()
        // エラー状態用通知を通知
        NotificationUtil.show(EnumNotificationId.FTP_ERROR, notification)
    }

    private fun sendActionUploadCancelLog(item: FtpUploadItem, ftpSetting: FtpSetting?) {
        // アクションログ用のプロトコルを取得
        val protocol = ftpSetting?.protocol
        // ログ送信
        ActionUploadSendUtil.sendActionUploadLog(item, protocol)
    }
}
