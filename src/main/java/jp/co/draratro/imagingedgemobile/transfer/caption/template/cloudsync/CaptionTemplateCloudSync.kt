/*
 * Synchronizes locally stored caption templates with cloud storage. sync() runs on a background
 * coroutine. It gets an access token, takes a snapshot of the local template table into
 * mSyncParam, and asks createObjectInfoList for a SyncObjectCollection of per-item work lists. It
 * then suspends in execute() until the sync listener resumes it. syncPost() runs on the main
 * thread and shows one conflict dialog at a time; each answer moves the item into a work list and
 * re-enters syncPost(), and once no conflicts remain syncRun() applies local deletes, cloud
 * deletes, downloads and uploads in that order, with outcomes reported through
 * notifyDictionaryFetchResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync

import android.content.DialogInterface
import android.util.Pair
import java.io.IOException
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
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
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO
import jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync.cloudDelete as cloudDeleteRequest
import jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync.downloadObject as downloadObjectRequest
import jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync.uploadObject as uploadObjectRequest
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * State is kept per instance and reused across runs: mSyncObjectCollection, mCloudSyncListener and
 * mSyncJpb are overwritten by each sync, and sync() checks mAllSyncJob so a second run does not
 * start while one is active.
 */
class CaptionTemplateCloudSync {
    /**
     * Only used to record the last successful sync time for CloudSyncType.CAPTION_TEMPLATE.
     */
    private val mCloudSyncDAO = CloudSyncDAO()
    /**
     * Shared by the whole run for reads and writes of the local table; init() is called both in
     * sync() and in syncRun(), and onDestroy() only in syncRun()'s finally block.
     */
    private val mCaptionTemplateDAOWrapper = CaptionTemplateDAOWrapper()
    /**
     * Holds the local snapshot (allLocalTemplate), the container, prefix and extension used to
     * build object parameters, and the converters between cloud data and local DTOs.
     */
    private val mSyncParam = CaptionTemplateCloudSyncParam()
    /**
     * Assigned in execute() before syncPost() runs; syncRun() reports its outcome only through it,
     * so it must not be read before execute() has set it.
     */
    private lateinit var mCloudSyncListener: CloudSyncListener
    /**
     * Set from createObjectInfoList() in sync(); the dialog listeners change its lists, moving
     * items from the confirm lists into the work lists.
     */
    private lateinit var mSyncObjectCollection: CloudSyncHelper.SyncObjectCollection
    /**
     * Job of the latest syncPost() launch; the download, upload and delete loops pass it to
     * cancelBackgroundFetch as their checkpoint.
     */
    private var mSyncJpb: Job? = null
    /**
     * The outer sync coroutine; sync() ignores calls while it is active, and it is passed to each
     * checkpoint inside sync().
     */
    var mAllSyncJob: Job? = null
    /**
     * Nothing in this class sets the flag; it is only handed to cancelBackgroundFetch at every
     * checkpoint, together with the relevant job.
     */
    val mIsSyncCancel = AtomicBoolean(false)

    companion object {
        // Nullable holder for a shared instance; release() is the only code here that touches it,
        // setting it back to null.
        var instance: CaptionTemplateCloudSync? = null

        fun release() {
            DebugLogger.d()
            instance = null
        }

        // Runs observeSyncJob() in a new scope that is not a child of mAllSyncJob, so cancelling
        // the sync job does not cancel this observer.
        fun startSyncObserveJob() = CoroutineScope(Dispatchers.Default).launch {
            observeSyncJob()
        }
    }

    fun sync() {
        DebugLogger.d("${Thread.currentThread().name}, sync start.")
        // JobがActiveの場合は処理しない
        if (mAllSyncJob?.isActive == true) return

        // launch returns at once, so sync() never blocks its caller; progress and results reach
        // the outside only through the notify functions.
        mAllSyncJob = CoroutineScope(Dispatchers.Default).launch {
            notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.START_SYNC)
            DebugLogger.d("${Thread.currentThread().name}, sync start.")

            startSyncObserveJob()

            try {
                run {
                    // cancelBackgroundFetch is called with the outer job and the shared flag
                    // between every stage: around the token fetch, after reading the local table,
                    // and before execute().
                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                    val getAccessTokenResult = getAccessToken()
                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                    // Every token failure ends the run here. Each error code maps to its own
                    // result, auth and re-sign-in errors also go through
                    // handleUseAccessTokenAuthError(), and return@launch skips the rest while the
                    // finally block still logs the end.
                    val accessToken = when (getAccessTokenResult) {
                        is SucceedGetAccessTokenResult -> {
                            cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                            getAccessTokenResult.accessToken
                        }
                        is FailedGetAccessTokenResult -> {
                            DebugLogger.e(getAccessTokenResult.error.name)
                            when (getAccessTokenResult.error) {
                                AuthUtil.GetAccessTokenError.SERVER_MAINTENANCE -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE)
                                }
                                AuthUtil.GetAccessTokenError.CONNECT_ERROR -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_CONNECT_ERROR)
                                }
                                AuthUtil.GetAccessTokenError.AUTH_ERROR, AuthUtil.GetAccessTokenError.RE_SIGN_IN -> {
                                    handleUseAccessTokenAuthError()
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN)
                                }
                                AuthUtil.GetAccessTokenError.OTHER_ERROR -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_OTHER_ERROR)
                                }
                            }
                            return@launch
                        }
                    }

                    mCaptionTemplateDAOWrapper.init()

                    val allLocalTemplate = mCaptionTemplateDAOWrapper.getTemplateList()
                    // A null list is treated as a failure by throwing IOException; the catch below
                    // maps it to ERROR_OTHER_ERROR because it matches none of the specific types.
                    if (allLocalTemplate == null) {
                        Assert.assertTrue(false, "downloadObject() Failed. ")
                        throw IOException()
                    }
                    // The ArrayList copy becomes the snapshot that dialogs, deletes and uploads
                    // later look items up in, so adds and removes done through the wrapper during
                    // the run do not change its entries.
                    val allLocalTemplate2 = ArrayList(allLocalTemplate)

                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                    mSyncParam.allLocalTemplate = allLocalTemplate2
                    // createObjectInfoList() is given mSyncParam, so allLocalTemplate is assigned
                    // just before the call.
                    mSyncObjectCollection = createObjectInfoList(accessToken, mSyncParam)

                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)

                    // Suspends until the listener resumes the continuation, which can happen only
                    // after the user has answered every conflict dialog.
                    val cloudSyncResult = execute(accessToken, mSyncParam.allLocalTemplate)

                    // Only success updates the stored last sync date; a failure result is rethrown
                    // so its exception goes through the same mapping as exceptions raised in this
                    // block.
                    when (cloudSyncResult) {
                        is SucceedCloudSyncResult -> {
                            mCloudSyncDAO.updateLastCloudSyncDate(CloudSyncType.CAPTION_TEMPLATE)
                            notifyDictionaryFetchResult(EnumDictionaryFetchResult.FINISH_CLOUD_SYNC)
                        }
                        is CancelCloudSyncResult -> {
                            // A cancelled result only reaches one more checkpoint; this branch
                            // sends no result itself.
                            cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                        }
                        is FailedCloudSyncResult -> {
                            throw cloudSyncResult.e
                        }
                    }
                }
            }
            catch (e: Exception) {
                DebugLogger.w(e.toString())
                // On the JVM, kotlinx coroutine cancellation uses
                // java.util.concurrent.CancellationException, so any cancellation thrown inside
                // the try maps to CANCEL_CLOUD_SYNC. For example, a failed DNS lookup raises
                // UnknownHostException and gives ERROR_CONNECT_ERROR, while any other IOException
                // falls to ERROR_OTHER_ERROR.
                val errorResult = when (e) {
                    is CancellationException -> {
                        EnumDictionaryFetchResult.CANCEL_CLOUD_SYNC
                    }
                    is UnknownHostException -> {
                        EnumDictionaryFetchResult.ERROR_CONNECT_ERROR
                    }
                    is NetworkAPI.TokenExpiredException -> {
                      handleUseAccessTokenAuthError()
                      EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN
                    }
                    is NetworkAPI.ServiceUnavailableException -> {
                      EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE
                    }
                    else -> {
                        EnumDictionaryFetchResult.ERROR_OTHER_ERROR
                    }
                }
                notifyDictionaryFetchResult(errorResult)
            } finally {
                DebugLogger.d("${Thread.currentThread().name}, sync end.")
            }
        }
    }

    /**
     * 同期処理開始
     *
     * @param accessToken アクセストークン
     * @param allLocalSettings ローカルDBの情報
     */
    private suspend fun execute(accessToken: String, allLocalSettings: ArrayList<CaptionTemplateDTO>)
            = suspendCoroutine<CloudSyncResult> { cont ->
        DebugLogger.d(Thread.currentThread().name)
        // Only the listener holds the continuation, so this coroutine resumes only when syncRun()
        // calls one of its three callbacks.
        mCloudSyncListener = CaptionTemplateCloudSyncListener(cont)
        syncPost(accessToken, allLocalSettings)
    }

    private fun syncPost(accessToken: String, allLocalSettings: ArrayList<CaptionTemplateDTO>) {
        // Runs on the main thread because it posts dialogs. Each call resolves one conflict,
        // checking modify/delete first, then modify/modify, then delete/modify, and it calls
        // syncRun() only when all three are empty. Example: with two modify/modify items it shows
        // the first, the answer re-enters syncPost(), the second is shown, and the call after that
        // runs syncRun().
        mSyncJpb = CoroutineScope(Dispatchers.Main).launch {
            if (mSyncObjectCollection.confirmModifyDeleteList.isNotEmpty()) {
                // クラウドの更新、ローカルの削除
                DebugLogger.d("cloud Modify, Local Delete.")
                val item = mSyncObjectCollection.confirmModifyDeleteList[0]

                var dialog = createConfirmModifiedDeleteDialog(item, accessToken, allLocalSettings)
                // When isShowConfirmDialog() returns false for caption templates, the dialog is
                // replaced by what createSyncConflictMessageDialog() builds around it.
                if (!isShowConfirmDialog(CloudSyncType.CAPTION_TEMPLATE)) {
                    dialog = createSyncConflictMessageDialog(dialog, CloudSyncType.CAPTION_TEMPLATE)
                }
                // Once the dialog is handed to DialogManager this coroutine ends, and the flow
                // continues only from the dialog's button listener.
                DialogManager.getInstance().putDialog(null, dialog)
            }
            else if (mSyncObjectCollection.confirmModifyModifyList.isNotEmpty()) {
                // クラウドの更新、ローカルの更新
                DebugLogger.d("Cloud Modify, Local Modify.")
                val item = mSyncObjectCollection.confirmModifyModifyList[0]

                var dialog = createConfirmModifiedModifiedDialog(item, accessToken, allLocalSettings)
                if (!isShowConfirmDialog(CloudSyncType.CAPTION_TEMPLATE)) {
                    dialog = createSyncConflictMessageDialog(dialog, CloudSyncType.CAPTION_TEMPLATE)
                }
                DialogManager.getInstance().putDialog(null, dialog)
            }
            else if (mSyncObjectCollection.confirmDeleteModifyList.isNotEmpty()) {
                // クラウドの削除、ローカルの更新
                DebugLogger.d("Cloud Delete, Local Modify.")
                val item = mSyncObjectCollection.confirmDeleteModifyList[0]

                var dialog = createConfirmDeleteModifiedDialog(item, accessToken, allLocalSettings)
                if (!isShowConfirmDialog(CloudSyncType.CAPTION_TEMPLATE)) {
                    dialog = createSyncConflictMessageDialog(dialog, CloudSyncType.CAPTION_TEMPLATE)
                }
                DialogManager.getInstance().putDialog(null, dialog)
            }
            else {
                DebugLogger.d("Not Conflict.")
                // Runs inside this Main-dispatched coroutine; the network calls further down
                // switch to Dispatchers.IO themselves.
                syncRun(accessToken, allLocalSettings)
            }
        }
    }

    /**
     *  部分同期(Download)処理
     *
     * @param accessToken アクセストークン
     * @param params 同期パラメータ
     * @param downloadList クラウドから取得した部分同期の結果
     */
    private suspend fun executeDownload(
        accessToken: String,
        params: CaptionTemplateCloudSyncParam,
        downloadList: List<Pair<String, Date>>
    ) {
        // The user id is read once per batch; if it is null, the !! below throws
        // NullPointerException on the first item, which syncRun() reports as an error.
        val userId = AuthUtil.getUserId()
        val container = params.container
        val prefix = params.prefix
        val extension = params.extension

        for (item in downloadList) {
            // Checkpoint before each item, using the current syncPost() job.
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            download(accessToken, userId!!, container, prefix, extension, item)
        }
    }

    /**
     * Returns false without touching the database when downloadObject() gives null;
     * executeDownload ignores the return value, so a failed item just lets the loop go on to the
     * next one.
     */
    private suspend fun download(accessToken: String,
                                 userId: String,
                                 container: String,
                                 prefix: String,
                                 extension: String,
                                 downloadItem: Pair<String, Date>): Boolean {
        // The pair's first value is the template id (the same value matched against DTO ids
        // elsewhere) and the second a Date, both taken from the work list.
        val param = GetObjectParams(userId, container, prefix, downloadItem.first, extension, downloadItem.second)
        val data = downloadObject(accessToken, param) ?: run {
            DebugLogger.w("downloadObject() Failed.")
            return false
        }
        val localCaptionTemplate = mSyncParam.convertCloudToLocal(param, data)
        // A database write failure is logged and swallowed; the method still goes on to log, send
        // the DOWNLOAD event and return true.
        try {
            // 端末のDBへ追加or更新
            mCaptionTemplateDAOWrapper.add(localCaptionTemplate.mCaptionTemplateDTO)
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            // 端末のDBへの書き込みに失敗のため、保留のみ
        }
        DebugLogger.d("[" + localCaptionTemplate.mCaptionTemplateDTO.id + "] Cloud Caption Template Download & DB insert or update success.")
        // Sent once for each item that reaches this point.
        notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DOWNLOAD)
        return true
    }

    /**
     * Runs the aliased top-level request on Dispatchers.IO; the alias keeps this call from
     * resolving to this same member, since a member with a matching signature wins over a
     * top-level function.
     */
    private suspend fun downloadObject(accessToken: String, params: GetObjectParams)= withContext(Dispatchers.IO) { downloadObjectRequest(accessToken, params) }


    /**
     * アップロード処理
     *
     * @param accessToken アクセストークン
     * @param param 同期パラメータ
     * @param uploadList アップロードリスト
     * @param allLocalSettings ローカルDBの全ての設定の情報
     */
    private suspend fun executeUpload(
        accessToken: String,
        param: CaptionTemplateCloudSyncParam,
        uploadList: List<Pair<String, Date>>,
        allLocalSettings: ArrayList<CaptionTemplateDTO>
    ) {
        val userId = AuthUtil.getUserId()
        val container = param.container
        val prefix = param.prefix
        val extension = param.extension

        for (item in uploadList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            upload(item, param, accessToken, userId!!, container, prefix, extension, allLocalSettings)
        }
    }

    private suspend fun upload(
        uploadItem: Pair<String, Date>,
        param: CaptionTemplateCloudSyncParam,
        accessToken: String,
        userId: String,
        container: String,
        prefix: String,
        extension: String,
        allLocalSettings: ArrayList<CaptionTemplateDTO>
    ): Boolean {
        DebugLogger.d(Thread.currentThread().name)
        // The upload data is built by the param's converter from the item id alone.
        val data = param.convertLocalToCloud(uploadItem.first)
        val preParam = PreUploadObjectParams(userId, container, prefix, uploadItem.first, extension, uploadItem.second, data)

        // Gives back the uploaded id and the server's sync date, or null; a null pair or either
        // null part counts as failure and leaves the local row untouched.
        val uploadSyncDate: Pair<String, Date>? = uploadObject(accessToken, preParam)

        if (uploadSyncDate?.first == null || uploadSyncDate.second == null) {
            return false
        }
        else {
            DebugLogger.d("[" + uploadSyncDate.first + "] upload success")
            // アップロードが成功したため、同期状態を同期済みにして、syncDateを更新
            val dao = CaptionTemplateDAO()
            // A separate DAO reads the current row; its onDestroy() is called on both the found
            // and the not-found paths before going on.
            val item = dao.get(uploadSyncDate.first)?.apply {
                dao.onDestroy()
            } ?: run{
                dao.onDestroy()
                DebugLogger.w("upload error. " + uploadSyncDate.first + " not found in DB.")
                return false
            }

            // first{} throws NoSuchElementException if the id is not in the snapshot, which
            // syncRun() turns into an error result.
            val localSettingItem = allLocalSettings.first { it.id == uploadSyncDate.first }
            // Compares the row as it is now with the snapshot taken before the sync; if it was
            // edited meanwhile it is marked MODIFIED instead of SYNCHRONIZED. Either way syncDate
            // takes the server's date.
            if (item.isSame(localSettingItem)) {
                item.status = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED
            } else {
                DebugLogger.w("upload error. " + uploadSyncDate.first + " not same in DB.")
                item.status = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED
            }
            item.syncDate = uploadSyncDate.second

            // Written through the shared wrapper, which syncRun() has initialised.
            mCaptionTemplateDAOWrapper.add(item)

            return true
        }
    }

    /**
     * ローカル削除処理
     *
     * @param allLocalTemplate ローカルDBの全ての設定の情報
     * @param localDeleteList ローカル削除リスト
     */
    private suspend fun executeDelete(
        allLocalTemplate: ArrayList<CaptionTemplateDTO>,
        localDeleteList: List<Pair<String, Date>>
    ) {
        DebugLogger.d(Thread.currentThread().name)
        for (item in localDeleteList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            // Each id is looked up in the snapshot, not in the database.
            deleteCaptionTemplate(item.first, allLocalTemplate)
        }
    }

    /**
     * The list searched is whatever the caller passes, and both callers pass the full snapshot. A
     * missing id only logs a warning; a found entry is removed through the wrapper but stays in
     * the list.
     */
    private suspend fun deleteCaptionTemplate(deleteUuid: String, localDeleteList: ArrayList<CaptionTemplateDTO>) {
        val item = localDeleteList.find { it.id == deleteUuid }
        if (item == null) {
            DebugLogger.w("delete error. " + deleteUuid + " not found.")
        } else {
            mCaptionTemplateDAOWrapper.remove(item)
            DebugLogger.d("[" + item.id + "] Cloud CaptionTemplate delete & DB delete success.")
        }
    }

    /**
     * クラウド削除処理
     *
     * @param accessToken アクセストークン
     * @param param 同期パラメータ
     * @param cloudDeleteList ローカル削除されたリスト
     * @param allLocalSettings ローカルDBの全ての設定の情報
     */
    private suspend fun executeCloudDelete(
            accessToken: String,
            param: CaptionTemplateCloudSyncParam,
            cloudDeleteList: List<Pair<String, Date>>,
            allLocalSettings: ArrayList<CaptionTemplateDTO>
    ) {
        val userId = AuthUtil.getUserId()
        val container = param.container
        val prefix = param.prefix
        val extension = param.extension

        for (item in cloudDeleteList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            // One cloud delete per item; the id returned by cloudDelete(), not the requested one,
            // drives the local removal.
            val preParam = DeleteObjectParams(userId, container, prefix, item.first, extension)

            var deleteUuid: String? = null
            deleteUuid = cloudDelete(accessToken, preParam)

            // !! throws NullPointerException if cloudDelete() returns null, which skips the
            // remaining items and is reported by syncRun() as an error.
            deleteCaptionTemplate(deleteUuid!!, allLocalSettings)
        }
    }

    /**
     * Same IO-dispatched wrapper pattern for deletion; the alias keeps the call from resolving to
     * this member.
     */
    private suspend fun cloudDelete(accessToken: String, params: DeleteObjectParams) = withContext(Dispatchers.IO) { cloudDeleteRequest(accessToken, params) }

    private suspend  fun uploadObject(accessToken: String, preParam: PreUploadObjectParams) = withContext(Dispatchers.IO) { uploadObjectRequest(accessToken, preParam) }

    /**
     * Each step runs one after another in the caller's coroutine, and steps with empty lists are
     * skipped. Items that dialog answers added to the lists are included, because each was added
     * before the syncPost() call that leads here.
     */
    private suspend fun syncRun(accessToken: String, allLocalSettings: ArrayList<CaptionTemplateDTO>) {
        try {
            mCaptionTemplateDAOWrapper.init()

            val localDeleteList = mSyncObjectCollection.localDeleteList
            // ローカル削除
            if (localDeleteList.isNotEmpty()) {
                DebugLogger.d("${Thread.currentThread().name}, localDelete.")
                executeDelete(allLocalSettings, localDeleteList)
            }

            val cloudDeleteList = mSyncObjectCollection.cloudDeleteList
            // クラウド削除
            if (cloudDeleteList.isNotEmpty()) {
                DebugLogger.d("${Thread.currentThread().name}, cloudDelete.")
                executeCloudDelete(accessToken, mSyncParam, cloudDeleteList, allLocalSettings)
            }

            val downloadList = mSyncObjectCollection.downloadList
            // ダウンロード
            if (downloadList.isNotEmpty()) {
                DebugLogger.d("${Thread.currentThread().name}, Download.")
                executeDownload(accessToken, mSyncParam, downloadList)
            }

            val uploadList = mSyncObjectCollection.uploadList
            // アップロード
            if (uploadList.isNotEmpty()) {
                DebugLogger.d("${Thread.currentThread().name}, Upload.")
                executeUpload(accessToken, mSyncParam, uploadList, allLocalSettings)
            }

            // Reached only when every list was processed without an exception; downloads or
            // uploads that returned false still end here.
            mCloudSyncListener.onFinishCloudSync()
        }
        catch (e: Exception) {
            DebugLogger.w(e.toString())
            // Exceptions never escape this coroutine; whatever happens, the outcome goes to the
            // listener, which is the only way execute() resumes.
            if (e is CancellationException) {
                mCloudSyncListener.onCancelCloudSync()
            } else {
                mCloudSyncListener.onErrorCloudSync(FailedCloudSyncResult(e))
            }
        } finally {
            // Closes the wrapper opened by init() above, after success, failure and cancellation
            // alike.
            mCaptionTemplateDAOWrapper.onDestroy()
        }
    }

    /**
     * Cloud-modified, locally-deleted conflict: positive puts the item in cloudDeleteList, and
     * negative puts it in downloadList to restore it. The title comes from the snapshot and is
     * null when the id is absent.
     */
    private fun createConfirmModifiedDeleteDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<CaptionTemplateDTO>
    ): DialogBuilder
    {
        val itemTitle = allLocalSettings.find { it.id == info.first }?.mTitle
        // The listener runs on the main thread, and syncPost() only launches on Dispatchers.Main,
        // so the new coroutine runs after this listener returns, when the remove() below has
        // already taken the item off the confirm list. Without that removal the same conflict
        // would be shown again.
        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    mSyncObjectCollection.cloudDeleteList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    mSyncObjectCollection.downloadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                else -> {
                    // nop
                }
            }
            // Other button values only drop the item, and no work list gets it.
            mSyncObjectCollection.confirmModifyDeleteList?.remove(info)
        }
        // Resolves to the imported top-level builder, which takes CloudSyncType first; this member
        // does not match those arguments.
        return createConfirmModifiedDeleteDialog(CloudSyncType.CAPTION_TEMPLATE, info, itemTitle, listener)
    }

    /**
     * Both sides modified: positive keeps the local version by uploading it, and negative takes
     * the cloud version by downloading it.
     */
    private fun createConfirmModifiedModifiedDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<CaptionTemplateDTO>
    ): DialogBuilder
    {
        // Title and modified date come from the snapshot, each null if the id is absent, and are
        // passed to the dialog builder.
        val localItemTitle = allLocalSettings.find { it.id == info.first }?.title
        val localItemModifiedDate = allLocalSettings.find { it.id == info.first }?.modifiedDate

        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    mSyncObjectCollection.uploadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    mSyncObjectCollection.downloadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                else -> {
                    // nop
                }
            }
            // Removed after syncPost() for the same reason as in the modify/delete dialog: the
            // relaunched coroutine runs only after this listener returns.
            mSyncObjectCollection.confirmModifyModifyList?.remove(info)
        }
        return createConfirmModifiedModifiedDialog(
            CloudSyncType.CAPTION_TEMPLATE,
            info,
            localItemTitle,
            localItemModifiedDate,
            listener)


    }

    /**
     * Cloud-deleted, locally-modified conflict: positive uploads the local copy again, and
     * negative deletes it locally too. Unlike the other two builders, info itself is not passed on
     * to the dialog builder.
     */
    private fun createConfirmDeleteModifiedDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<CaptionTemplateDTO>
    ): DialogBuilder {
        val localItemTitle = allLocalSettings.find { it.id == info.first }?.title
        val localItemModifiedDate = allLocalSettings.find { it.id == info.first }?.modifiedDate

        val listener = DialogInterface.OnClickListener { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    mSyncObjectCollection.uploadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    mSyncObjectCollection.localDeleteList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                else -> {
                    // nop
                }
            }
            // The item leaves confirmDeleteModifyList whichever button was pressed.
            mSyncObjectCollection.confirmDeleteModifyList?.remove(info)
        }
        return createConfirmDeleteModifiedDialog(
            CloudSyncType.CAPTION_TEMPLATE,
            localItemTitle,
            localItemModifiedDate,
            listener)
    }
}
