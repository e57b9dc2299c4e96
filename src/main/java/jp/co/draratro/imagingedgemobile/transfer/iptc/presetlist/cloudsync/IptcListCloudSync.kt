/*
 * Runs a background two-way sync between the locally stored IPTC metadata presets and their cloud
 * copies. fetch launches one coroutine that gets an access token, takes a snapshot of the local
 * preset list, builds a SyncObjectCollection from the cloud listing and then suspends in execute
 * until a CloudSyncListener callback reports finish, cancel or error. syncPost settles conflicts
 * one at a time on the main thread through confirmation dialogs. Each dialog button moves the
 * entry into a delete, download or upload list and calls syncPost again. Once no conflicts remain,
 * syncRun performs local deletes, cloud deletes, downloads and uploads in that order. The
 * collection, the listener and the two jobs are instance state shared by all of these steps, and
 * outcomes are mapped to EnumDictionaryFetchResult values reported through
 * notifyDictionaryFetchResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync

import android.content.DialogInterface
import android.util.Pair
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CancelCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncDAO
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.cancelBackgroundFetch
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmDeleteModifiedDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmModifiedDeleteDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmModifiedModifiedDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createObjectInfoList
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createSyncConflictMessageDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getAccessToken
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.handleUseAccessTokenAuthError
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isShowConfirmDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams
import jp.co.draratro.imagingedgemobile.transfer.dictionary.SyncJobStatus
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance carries the state of the current run, and a later fetch on the same instance
 * replaces mSyncObjectCollection and mAllSyncJob.
 */
class IptcListCloudSync(private val mIptcListDAO: IptcListDAO) {
    /**
     * Public cancel flag passed to every cancelBackgroundFetch checkpoint; nothing in this class
     * writes it, so it is never reset to false here.
     */
    val mIsSyncCancel: AtomicBoolean = AtomicBoolean(false)

    /**
     * Supplies the container, prefix and extension used for every cloud request and converts
     * presets between their local and cloud forms.
     */
    private val mSyncParam: IptcListCloudSyncParam = IptcListCloudSyncParam(mIptcListDAO)
    /**
     * Used only to record the last sync time after a SucceedCloudSyncResult.
     */
    private val mCloudSyncDAO = CloudSyncDAO()

    /**
     * 現在のクラウド同期の状態
     */
    var mSyncJobStatus: SyncJobStatus = SyncJobStatus.IDLE

    /**
     * 全体のスコープ
     */
    internal var mAllSyncJob: Job? = null

    /**
     * クラウド同期処理内の各処理のスコープ
     */
    private var mSyncJpb: Job? = null

    /**
     * CloudSyncListener
     */
    private lateinit var mCloudSyncListener: CloudSyncListener

    /**
     * SyncObjectCollection
     */
    private var mSyncObjectCollection = CloudSyncHelper.SyncObjectCollection()

    companion object {
        // Shared holder that nothing in this class assigns except release, which clears it.
        var instance: IptcListCloudSync? = null

        /**
         * インスタンスを解放
         */
        fun release() {
            DebugLogger.d()
            instance = null
        }

        /**
         * バックグランドFetchの同期状態を監視開始します。
         */
        private fun startSyncObserveJob() = CoroutineScope(Dispatchers.Default).launch {
            // Launched in its own CoroutineScope, so this observer is not a child of mAllSyncJob
            // and is not cancelled when that job ends or is cancelled.
            observeAllSyncJob()
        }
    }

    /**
     * バックグランドFetch
     */
    fun fetch() {
        DebugLogger.d(Thread.currentThread().name)

        // Re-entry guard: a call while the previous job is still active returns without starting
        // anything; a null or finished job lets a new run start.
        if (mAllSyncJob?.isActive == true) {
            DebugLogger.d("Job Active.")
            return
        }

        // The whole run executes on Dispatchers.Default; the Job kept here serves the guard above
        // and is handed to the checkpoints in this block.
        mAllSyncJob = CoroutineScope(Dispatchers.Default).launch {
            DebugLogger.d("${Thread.currentThread().name}, sync start.")
            notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.START_SYNC)

            // The observer is started anew on every fetch, after START_SYNC has been sent.
            startSyncObserveJob()
            try {
                // Checkpoint given the whole job and the cancel flag; it is repeated before each
                // later step of this block.
                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                // アクセストークン取得
                val accessTokenResult = getAccessToken()

                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                // On a token failure the error kind chooses the result to report and the launch
                // body returns early, so no sync work is done; auth errors also call
                // handleUseAccessTokenAuthError first.
                val accessToken = when (accessTokenResult) {
                    is SucceedGetAccessTokenResult -> accessTokenResult.accessToken
                    is FailedGetAccessTokenResult -> {
                        DebugLogger.e(accessTokenResult.error.name)
                        when (accessTokenResult.error) {
                            AuthUtil.GetAccessTokenError.RE_SIGN_IN,
                            AuthUtil.GetAccessTokenError.AUTH_ERROR -> {
                                handleUseAccessTokenAuthError()
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN)
                            }
                            AuthUtil.GetAccessTokenError.SERVER_MAINTENANCE -> {
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE)
                            }
                            AuthUtil.GetAccessTokenError.CONNECT_ERROR -> {
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_CONNECT_ERROR)
                            }
                            AuthUtil.GetAccessTokenError.OTHER_ERROR -> {
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_OTHER_ERROR)
                            }
                        }
                        return@launch
                    }
                }

                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                // Snapshot read once; the uuid lookups for dialog titles, local deletes and upload
                // checks all search this list.
                val syncInfoList = mIptcListDAO.getIptcDataList()
                // Replaces the previous run's collection; its conflict lists drive syncPost and
                // its action lists drive syncRun.
                mSyncObjectCollection = createObjectInfoList(accessToken, mSyncParam)
                DebugLogger.d(mSyncObjectCollection.toString())

                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                // Suspends until syncRun or a dialog's cancel button calls mCloudSyncListener,
                // which can mean waiting on user input.
                val result = execute(accessToken, syncInfoList)

                when (result) {
                    is CancelCloudSyncResult -> {
                        // A cancel chosen in a dialog arrives here as a result, not as an
                        // exception; this branch itself sends no notification.
                        cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                    }
                    is FailedCloudSyncResult -> {
                        // Rethrown so that failures inside syncRun go through the same
                        // exception-to-result mapping in the catch below as failures in the
                        // earlier steps.
                        throw result.e
                    }
                    is SucceedCloudSyncResult -> {
                        // 同期完了、最終同期日時更新
                        mCloudSyncDAO.updateLastCloudSyncDate(CloudSyncType.IPTC_METADATA_PRESET)
                        // The last sync date is stamped before FINISH_CLOUD_SYNC is sent.
                        notifyDictionaryFetchResult(EnumDictionaryFetchResult.FINISH_CLOUD_SYNC)
                    }
                }
            } catch (e: Exception) {
                DebugLogger.w(e.toString())
                // Example: an UnknownHostException thrown during a download reaches this point
                // wrapped in FailedCloudSyncResult, is rethrown above and is reported as
                // ERROR_CONNECT_ERROR; a TokenExpiredException also calls
                // handleUseAccessTokenAuthError.
                notifyDictionaryFetchResult(
                    when (e) {
                        is CancellationException -> EnumDictionaryFetchResult.CANCEL_CLOUD_SYNC
                        is UnknownHostException -> EnumDictionaryFetchResult.ERROR_CONNECT_ERROR
                        is NetworkAPI.TokenExpiredException -> {
                            handleUseAccessTokenAuthError()
                            EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN
                        }
                        is NetworkAPI.ServiceUnavailableException -> EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE
                        else -> EnumDictionaryFetchResult.ERROR_OTHER_ERROR
                    }
                )
            }

            DebugLogger.d("${Thread.currentThread().name}, sync end.")
        }
    }

    /**
     * 同期処理
     */
    private suspend fun execute(accessToken: String, allLocalSyncInfoList: List<IptcData>) =
        suspendCoroutine<CloudSyncResult> { continuation ->
            DebugLogger.d(Thread.currentThread().name)

            // Set before syncPost so that the dialog buttons and syncRun find a listener. Each
            // callback resumes the continuation, and a continuation can be resumed only once, so
            // only one callback may fire per execute call.
            mCloudSyncListener = object : CloudSyncListener {
                override fun onFinishCloudSync() {
                    continuation.resume(SucceedCloudSyncResult())
                }

                override fun onCancelCloudSync() {
                    continuation.resume(CancelCloudSyncResult())
                }

                override fun onErrorCloudSync(result: FailedCloudSyncResult) {
                    continuation.resume(result)
                }
            }
            // Returns as soon as the Main coroutine has been launched; the continuation stays
            // pending until a callback above runs.
            syncPost(accessToken, allLocalSyncInfoList)
        }

    private fun syncPost(accessToken: String, allLocalSyncInfoList: List<IptcData>) {
        // Runs on the main thread because it shows dialogs; each call relaunches and replaces
        // mSyncJpb, so the checkpoints in syncRun see the latest job.
        mSyncJpb = CoroutineScope(Dispatchers.Main).launch {
            // Settles one conflict per call in a fixed priority: cloud-modified/local-deleted,
            // then both modified, then cloud-deleted/local-modified. Example: with one entry in
            // each list, three dialogs appear in that order, each click calls syncPost again, and
            // syncRun starts on the fourth call.
            if (mSyncObjectCollection.confirmModifyDeleteList.isNotEmpty()) {
                val info = mSyncObjectCollection.confirmModifyDeleteList[0]
                // 変更-削除
                // クラウドが変更、ローカル側が削除
                DialogManager.getInstance().putDialog(null,
                    if (!isShowConfirmDialog(CloudSyncType.IPTC_METADATA_PRESET)) {
                        // When isShowConfirmDialog returns false, the confirm dialog is wrapped by
                        // createSyncConflictMessageDialog; otherwise the confirm dialog is queued
                        // directly. The same choice is made in the two branches below.
                        createSyncConflictMessageDialog(createConfirmModifiedDeleteDialog(accessToken, info, allLocalSyncInfoList), CloudSyncType.IPTC_METADATA_PRESET)
                    } else {
                        createConfirmModifiedDeleteDialog(accessToken, info, allLocalSyncInfoList)
                    }
                )
            } else if (mSyncObjectCollection.confirmModifyModifyList.isNotEmpty()) {
                // 変更-変更
                // クラウド/ローカルの両方が変更されている
                val info = mSyncObjectCollection.confirmModifyModifyList[0]
                DialogManager.getInstance().putDialog(null,
                    if (!isShowConfirmDialog(CloudSyncType.IPTC_METADATA_PRESET)) {
                        createSyncConflictMessageDialog(createConfirmModifiedModifiedDialog(accessToken, info, allLocalSyncInfoList), CloudSyncType.IPTC_METADATA_PRESET)
                    } else {
                        createConfirmModifiedModifiedDialog(accessToken, info, allLocalSyncInfoList)
                    }
                )
            } else if (mSyncObjectCollection.confirmDeleteModifyList.isNotEmpty()) {
                // 削除-変更
                // クラウドが削除、ローカル側が変更
                val info = mSyncObjectCollection.confirmDeleteModifyList[0]
                DialogManager.getInstance().putDialog(null,
                    if (!isShowConfirmDialog(CloudSyncType.IPTC_METADATA_PRESET)) {
                        createSyncConflictMessageDialog(createConfirmDeleteModifiedDialog(accessToken, info, allLocalSyncInfoList), CloudSyncType.IPTC_METADATA_PRESET)
                    } else {
                        createConfirmDeleteModifiedDialog(accessToken, info, allLocalSyncInfoList)
                    }
                )
            } else {
                DebugLogger.d("Not Conflict.")
                // Every conflict is settled by now, so the action lists also hold the user's
                // choices; syncRun runs inside this Main coroutine.
                syncRun(accessToken, allLocalSyncInfoList)
            }
        }
    }

    /**
     * クラウドが変更、ローカル側が削除
     */
    private fun createConfirmModifiedDeleteDialog(accessToken: String, info: Pair<String, Date>, allLocalSyncInfoList: List<IptcData>) =
        createConfirmModifiedDeleteDialog(CloudSyncType.IPTC_METADATA_PRESET, info, allLocalSyncInfoList.firstOrNull { it.uuid == info.first }?.presetTitle) { _, k ->
            when (k) {
            // ＜はい＞がクリックされた場合、クラウドの該当データを削除
                DialogInterface.BUTTON_POSITIVE -> {
                    // info.first is the preset uuid. The dialog title comes from the snapshot and
                    // is null when no local entry matches. Choosing Yes queues the cloud object
                    // for deletion.
                    mSyncObjectCollection.cloudDeleteList?.add(info)
                    syncPost(accessToken, allLocalSyncInfoList)
                }
            // ＜いいえ＞がクリックされた場合、クラウドの情報を取得
                DialogInterface.BUTTON_NEGATIVE -> {
                    // Choosing No queues the cloud copy for download instead.
                    mSyncObjectCollection.downloadList?.add(info)
                    syncPost(accessToken, allLocalSyncInfoList)
                }
            // ＜キャンセル＞がクリックされた場合、同期を中止
                DialogInterface.BUTTON_NEUTRAL -> {
                    // Cancel resumes execute with CancelCloudSyncResult and does not call
                    // syncPost, so the remaining conflicts and all action lists are left
                    // unprocessed.
                    mCloudSyncListener.onCancelCloudSync()
                }
            }
            // Runs after every button, cancel included. The launch on Dispatchers.Main inside
            // syncPost is dispatched rather than run inline from this click callback, so this
            // removal completes before the relaunched body reads the list, and the same conflict
            // is not shown twice.
            mSyncObjectCollection.confirmModifyDeleteList?.remove(info)
        }

    /**
     * クラウド/ローカルの両方が変更
     */
    private fun createConfirmModifiedModifiedDialog(accessToken: String, info: Pair<String, Date>, allLocalSyncInfoList: List<IptcData>) =
        createConfirmModifiedModifiedDialog(
            CloudSyncType.IPTC_METADATA_PRESET, info,
            allLocalSyncInfoList.firstOrNull { it.uuid == info.first }?.presetTitle,
            allLocalSyncInfoList.firstOrNull { it.uuid == info.first }?.modifiedDate
        ) { _, k ->
            when (k) {
            // ＜はい＞がクリックされた場合、ローカルの情報をクラウドにアップロード
                DialogInterface.BUTTON_POSITIVE -> {
                    // Yes keeps the local version by queueing it for upload; the title and the
                    // local modifiedDate shown in the dialog both come from the snapshot.
                    mSyncObjectCollection.uploadList?.add(info)
                    syncPost(accessToken, allLocalSyncInfoList)
                }
            // ＜いいえ＞がクリックされた場合、クラウドの情報を取得
                DialogInterface.BUTTON_NEGATIVE -> {
                    // No takes the cloud version by queueing a download.
                    mSyncObjectCollection.downloadList?.add(info)
                    syncPost(accessToken, allLocalSyncInfoList)
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    // ＜キャンセル＞がクリックされた場合、同期を中止
                    mCloudSyncListener.onCancelCloudSync()
                }
            }
            // The same ordering holds here: the entry is removed before the relaunched syncPost
            // body runs.
            mSyncObjectCollection.confirmModifyModifyList?.remove(info)
        }

    /**
     * クラウドが削除、ローカル側が変更
     */
    private fun createConfirmDeleteModifiedDialog(accessToken: String, info: Pair<String, Date>, allLocalSyncInfoList: List<IptcData>) =
        createConfirmDeleteModifiedDialog(
            CloudSyncType.IPTC_METADATA_PRESET, allLocalSyncInfoList.firstOrNull { it.uuid == info.first }?.presetTitle,
            allLocalSyncInfoList.firstOrNull { it.uuid == info.first }?.modifiedDate
        ) { _, k ->
            when (k) {
                // Yes restores the object that the cloud deleted by uploading the local preset
                // again.
                DialogInterface.BUTTON_POSITIVE -> {
                    // ＜はい＞がクリックされた場合、ローカルの情報をクラウドにアップロード（つまり、復元）
                    mSyncObjectCollection.uploadList?.add(info)
                    syncPost(accessToken, allLocalSyncInfoList)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // ＜いいえ＞がクリックされた場合、ローカルのデータ削除
                    mSyncObjectCollection.localDeleteList?.add(info)
                    // No accepts the cloud deletion by queueing the local preset for removal.
                    syncPost(accessToken, allLocalSyncInfoList)
                }
                DialogInterface.BUTTON_NEUTRAL -> {
                    // ＜キャンセル＞がクリックされた場合、同期を中止
                    mCloudSyncListener.onCancelCloudSync()
                }
            }
            // Removed after any button, as in the other two handlers.
            mSyncObjectCollection.confirmDeleteModifyList?.remove(info)
        }

    /**
     * 同期実行
     */
    private suspend fun syncRun(accessToken: String, allLocalSyncInfoList: List<IptcData>) {
        // Steps run in a fixed order (local deletes, cloud deletes, downloads, uploads) and stop
        // at the first exception, so a failure in one step skips all later steps.
        try {
            if (mSyncObjectCollection.localDeleteList.isNotEmpty()) {
                // ローカルアイテム削除
                DebugLogger.d("${Thread.currentThread().name}, localDelete.")
                executeDelete(mSyncObjectCollection.localDeleteList, allLocalSyncInfoList)
            }

            if (mSyncObjectCollection.cloudDeleteList.isNotEmpty()) {
                // クラウドアイテム削除
                DebugLogger.d("${Thread.currentThread().name}, cloudDelete.")
                executeCloudDelete(accessToken, mSyncParam, mSyncObjectCollection.cloudDeleteList, allLocalSyncInfoList)
            }

            if (mSyncObjectCollection.downloadList.isNotEmpty()) {
                // ダウンロード
                DebugLogger.d("${Thread.currentThread().name}, Download.")
                executeDownload(accessToken, mSyncParam, mSyncObjectCollection.downloadList)
            }

            if (mSyncObjectCollection.uploadList.isNotEmpty()) {
                // アップロード
                DebugLogger.d("${Thread.currentThread().name}, Upload.")
                executeUpload(accessToken, mSyncParam, mSyncObjectCollection.uploadList, allLocalSyncInfoList)
            }

            // Reached when no step threw; a download that returned null or an upload that returned
            // false still counts as success.
            mCloudSyncListener.onFinishCloudSync()
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            // A CancellationException from a checkpoint becomes a cancel result rather than an
            // error, so fetch sees CancelCloudSyncResult.
            if (e is CancellationException) {
                mCloudSyncListener.onCancelCloudSync()
            } else {
                mCloudSyncListener.onErrorCloudSync(FailedCloudSyncResult(e))
            }
        }
    }

    /**
     * ローカルのアイテムを削除
     */
    private suspend fun executeDelete(localDeleteList: List<Pair<String, Date>>, allLocalSyncInfoList: List<IptcData>) {
        // These checkpoints use mSyncJpb, the job of the syncPost coroutine, rather than
        // mAllSyncJob.
        localDeleteList.forEach { info ->
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            delete(info.first, allLocalSyncInfoList)
        }
    }

    /**
     * ローカルのデータを削除
     *
     * @param deleteUuid 削除したいデータのUUID
     */
    private fun delete(deleteUuid: String, allLocalSyncInfoList: List<IptcData>) {
        // The snapshot lookup supplies the presetId that the DAO deletes by.
        val deleteItem = allLocalSyncInfoList.firstOrNull { it.uuid == deleteUuid }

        if (deleteItem != null) {
            // DELETE_LOCAL is notified only when the DAO reports success; a false return is
            // neither logged nor reported.
            if (mIptcListDAO.deleteIptcPreset(deleteItem.presetId)) {
                DebugLogger.d("[${deleteItem.uuid}] Cloud Dictionary delete & DB delete success.")
                notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DELETE_LOCAL)
            }
        } else {
            // A uuid with no snapshot entry is only logged, so the loop goes on to the next item.
            DebugLogger.w("delete error. $deleteUuid not found.")
        }
    }

    /**
     * クラウドアイテムを削除
     */
    private suspend fun executeCloudDelete(accessToken: String, param: IptcListCloudSyncParam, cloudDeleteList: List<Pair<String, Date>>, allLocalSyncInfoList: List<IptcData>) {
        // The userId and the path parts are read once and reused for every object in the list.
        val userId = AuthUtil.getUserId()
        val container = param.container
        val prefix = param.prefix
        val extension = param.extension

        cloudDeleteList.forEach { info ->
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            val params = DeleteObjectParams(
                userId,
                container,
                prefix,
                info.first,
                extension
            )
            // The !! makes a null return throw, which syncRun reports as an error; that skips the
            // remaining deletes and the later steps.
            val uuid = cloudDelete(accessToken, params)
            // After the cloud delete, the matching local preset from the snapshot, if any, is
            // deleted as well.
            delete(uuid!!, allLocalSyncInfoList)
        }
    }

    /**
     * The network call is moved to Dispatchers.IO, and the caller continues on Main afterwards.
     */
    private suspend fun cloudDelete(accessToken: String, params: DeleteObjectParams): String? = withContext(Dispatchers.IO) {
        cloudDeleteObject(accessToken, params)
    }

    /**
     * ダウンロード
     */
    private suspend fun executeDownload(accessToken: String, params: IptcListCloudSyncParam, downloadList: List<Pair<String, Date>>) {
        val userId = AuthUtil.getUserId()
        val container = params.container
        val prefix = params.prefix
        val extension = params.extension

        downloadList.forEach { downloadItem ->
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            // userId!! throws when getUserId returned null, which ends syncRun with an error
            // before the first download.
            download(accessToken, userId!!, container, prefix, extension, downloadItem)
        }
    }

    private suspend fun download(
        accessToken: String,
        userId: String,
        container: String,
        prefix: String,
        extension: String,
        downloadItem: Pair<String, Date>
    ) {
        // The Date from the collection entry goes into the request together with the uuid.
        val params = GetObjectParams(
            userId,
            container,
            prefix,
            downloadItem.first,
            extension,
            downloadItem.second
        )

        val downloadData = downloadObject(accessToken, params)
        // A null result is treated as a failed download and only logged; an empty array is skipped
        // without a log. Neither case throws, so the loop continues with the next item.
        if (downloadData == null) {
            DebugLogger.w("downloadObject() Failed.")
            return
        }
        if (downloadData.isEmpty()) {
            return
        }

        // The data is converted using the request params, then inserted or updated, and DOWNLOAD
        // is notified once per stored object.
        val iptcData = mSyncParam.convertCloudToLocal(params, downloadData)
        DebugLogger.d("${Thread.currentThread().name}, iptcDate = $iptcData")
        mIptcListDAO.createOrUpdate(iptcData)
        DebugLogger.d("[${params.uuid}] Cloud Iptc Download & DB insert or update success.")
        notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DOWNLOAD)
    }

    private suspend fun downloadObject(accessToken: String, params: GetObjectParams): ByteArray? = withContext(Dispatchers.IO) {
        downloadCloudObject(accessToken, params)
    }

    /**
     * アップロード
     */
    private suspend fun executeUpload(accessToken: String, param: IptcListCloudSyncParam, uploadList: List<Pair<String, Date>>, allLocalSyncInfoList: List<IptcData>) {
        // The same per-list values are read once, as in executeCloudDelete.
        val userId = AuthUtil.getUserId()
        val container = param.container
        val prefix = param.prefix
        val extension = param.extension

        uploadList.forEach { uploadItem ->
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            upload(uploadItem, param, accessToken, userId!!, container, prefix, extension, allLocalSyncInfoList)
        }
    }

    private suspend fun upload(
        uploadItem: Pair<String, Date>,
        param: IptcListCloudSyncParam,
        accessToken: String,
        userId: String,
        container: String,
        prefix: String,
        extension: String,
        allLocalSyncInfoList: List<IptcData>
    ): Boolean {
        DebugLogger.d(Thread.currentThread().name)

        // param.convertLocalToCloud builds the payload from the uuid alone.
        val data = param.convertLocalToCloud(uploadItem.first)
        val preParam = PreUploadObjectParams(
            userId,
            container,
            prefix,
            uploadItem.first,
            extension,
            uploadItem.second,
            data
        )
        // The result pair holds the uploaded uuid and the cloud sync date; if either is null, the
        // method returns false without touching the database.
        val result = uploadObject(accessToken, preParam)
        val uuid = result.first
        val syncDate = result.second
        if (uuid == null || syncDate == null) {
            return false
        } else {
            // The snapshot taken at the start of fetch is compared with the current DB row for the
            // returned uuid. A missing snapshot entry or a missing row returns false.
            val uploadItemContents = allLocalSyncInfoList.firstOrNull { it.uuid == uploadItem.first }
            if (uploadItemContents == null) {
                return false
            } else {
                val dbIptcData = mIptcListDAO.getIptcData(uuid) ?: return false
                // Equal rows are marked SYNCHRONIZED. A row that differs from the snapshot is
                // marked MODIFIED instead.
                if (uploadItemContents.isSame(dbIptcData)) {
                    // 同期完了
                    dbIptcData.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED.id
                } else {
                    DebugLogger.w("upload error. ${uploadItemContents.presetTitle} not same in DB.")
                    dbIptcData.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED.id
                }
                // The sync date from the upload is stored in both cases, then the row is saved.
                dbIptcData.syncDate = syncDate
                mIptcListDAO.createOrUpdate(dbIptcData)
            }
        }
        // Returns true only when the DB row was updated.
        return true
    }

    private fun IptcData.isSame(iptcData: IptcData): Boolean {
        // Tag differences are checked first through getDiffIptcTags; any difference makes the
        // presets unequal before the field checks run.
        if (iptcPreset.getDiffIptcTags(iptcData.iptcPreset).isNotEmpty()) {
            return false
        }

        // The field checks include syncStatus and modifiedDate, so a row whose status or date
        // changed after the snapshot counts as different even when its tags are identical.
        return this.presetId == iptcData.presetId &&
            this.uuid == iptcData.uuid &&
            this.presetTitle == iptcData.presetTitle &&
            this.modifiedDate == iptcData.modifiedDate &&
            this.syncStatus == iptcData.syncStatus
    }

    /**
     * Runs on Dispatchers.IO and returns the uuid/date pair that upload reads.
     */
    private suspend fun uploadObject(accessToken: String, preParam: PreUploadObjectParams) = withContext(Dispatchers.IO) {
        uploadCloudObject(accessToken, preParam)
    }
}
