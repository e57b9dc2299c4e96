/*
 * Keeps FTP upload presets stored on the device in step with copies held in the cloud. sync()
 * starts a background coroutine that gets an access token, reloads the local settings from
 * FtpSettingController, sorts every item into lists with createObjectInfoList, then suspends in
 * execute() until a CloudSyncListener callback gives the outcome. syncPost() runs on the main
 * dispatcher and shows one conflict dialog at a time; each button handler moves the item into an
 * action list and calls syncPost() again. Once no conflicts are left, syncRun() applies local
 * deletes, cloud deletes, downloads and uploads in that order. Every outcome is reported through
 * notifyDictionaryFetchResult.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync

import android.content.DialogInterface
import android.util.Pair
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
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
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.DeleteObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.sftp.SftpClientsUtils
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One sync run at a time per instance; the fields below are refilled on each run and read by the
 * dialog handlers and by syncRun.
 */
class FtpUploadPresetCloudSync {
    private lateinit var mCloudSyncListener: CloudSyncListener
    private val mCloudSyncDAO: CloudSyncDAO
    /**
     * Set in sync() before execute() is reached; syncPost and syncRun read it through !!, so
     * neither may be called before sync() has filled it.
     */
    private lateinit var mSyncObjectCollection: CloudSyncHelper.SyncObjectCollection
    private var mSyncParam: FtpUploadPresetCloudSyncParam
    /**
     * Job of the latest syncPost coroutine; each syncPost call replaces it, and the execute* loops
     * pass it to cancelBackgroundFetch.
     */
    private var mSyncJpb: Job? = null

    internal var mAllSyncJob: Job? = null
    /**
     * Shared cancel flag passed to every cancelBackgroundFetch call, both for the whole-sync job
     * and for the syncPost job.
     */
    val mIsSyncCancel = AtomicBoolean(false)

    /**
     * The parameters built here are replaced in sync(), so settings changed after construction are
     * still used by the next run.
     */
    constructor() {
        mSyncParam = FtpUploadPresetCloudSyncParam(FtpSettingController.getInstance())
        mCloudSyncDAO = CloudSyncDAO()
    }

    fun sync() {

        // A second call while the previous run is still active does nothing; a finished or
        // cancelled job reports isActive false, so a new run can start.
        if (mAllSyncJob?.isActive == true) return

        // Launched in a new scope that is not bound to any lifecycle; the Job is kept only so that
        // cancelBackgroundFetch and the guard above can inspect it.
        mAllSyncJob = CoroutineScope(Dispatchers.Default).launch {

            try {
                notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.START_SYNC)
                DebugLogger.d("${Thread.currentThread().name}, sync start.")

                // The returned Job is discarded, so this run neither waits for nor cancels that
                // coroutine.
                startSyncObserveJob()

                // cancelBackgroundFetch is called between steps here and after each token step, so
                // a cancel request is checked before each later network step.
                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                // == 認証ユーティリティでAccessToken (Cloud上のリソースにAPIアクセスするためのトークン) を取得する ==
                val accessToken = when (val result = getAccessToken().also { cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel) }) {
                    is SucceedGetAccessTokenResult -> result.accessToken
                    is FailedGetAccessTokenResult -> {
                        // Each token error is mapped to one fetch result, and return@launch ends
                        // the run without syncing; the finally block still logs the end.
                        DebugLogger.e(result.error.name)
                        when (result.error) {
                            AuthUtil.GetAccessTokenError.SERVER_MAINTENANCE -> notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE)
                            AuthUtil.GetAccessTokenError.CONNECT_ERROR -> notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_CONNECT_ERROR)
                            AuthUtil.GetAccessTokenError.AUTH_ERROR, AuthUtil.GetAccessTokenError.RE_SIGN_IN -> {
                                // Auth and re-sign-in errors both go through
                                // handleUseAccessTokenAuthError before
                                // ERROR_AUTH_ERROR_ACCESS_TOKEN is reported.
                                handleUseAccessTokenAuthError()
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN)
                            }
                            AuthUtil.GetAccessTokenError.OTHER_ERROR -> notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_OTHER_ERROR)
                        }
                        return@launch
                    }
                }.also {
                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                }

                // == Cloud ADAPTORに登録されているFTP Cloud設定を取得し、
                //    DBに保存されているCloud設定と同期する ==
                // DBの設定は最新タイミングで再度取得する
                mSyncParam = FtpUploadPresetCloudSyncParam(FtpSettingController.getInstance())
                // Compares cloud objects with mSyncParam's settings and fills the conflict lists
                // and the download, upload and delete lists that syncPost and syncRun consume.
                mSyncObjectCollection = createObjectInfoList(accessToken, mSyncParam)
                cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                // Suspends until syncRun calls one listener callback; this can span any number of
                // conflict dialogs waiting for the user.
                val result = execute(accessToken, mSyncParam.allLocalSettings)
                // On success, the last sync date is saved before FINISH_CLOUD_SYNC is sent, so a
                // listener reacting to the finish sees the new date.
                if (result is SucceedCloudSyncResult) {
                    // Save last cloud sync date
                    mCloudSyncDAO.updateLastCloudSyncDate(CloudSyncType.FTP_UPLOAD_PRESET)
                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.FINISH_CLOUD_SYNC)
                } else if (result is CancelCloudSyncResult) {
                    // This branch sends no result itself; anything cancelBackgroundFetch throws
                    // here is handled by the catch below.
                    cancelBackgroundFetch(mAllSyncJob, mIsSyncCancel)
                } else if (result is FailedCloudSyncResult) {
                    // 処理の途中で発生したエラーはスローする
                    throw result.e
                }
            } catch (e: Exception) {
                DebugLogger.w("$e")
                // Maps failures to results, for example a rethrown FailedCloudSyncResult whose
                // cause is an UnknownHostException becomes ERROR_CONNECT_ERROR, and a
                // TokenExpiredException also runs handleUseAccessTokenAuthError.
                val result = when (e) {
                    is CancellationException -> EnumDictionaryFetchResult.CANCEL_CLOUD_SYNC
                    is UnknownHostException -> EnumDictionaryFetchResult.ERROR_CONNECT_ERROR
                    is NetworkAPI.TokenExpiredException -> {
                        handleUseAccessTokenAuthError()
                        EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN
                    }
                    is NetworkAPI.ServiceUnavailableException -> EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE
                    else -> EnumDictionaryFetchResult.ERROR_OTHER_ERROR
                }
                notifyDictionaryFetchResult(result)
            } finally {
                DebugLogger.d("${Thread.currentThread().name}, sync end.")
            }
        }
    }

    private suspend fun execute(
        accessToken: String,
        allLocalSettings: ArrayList<FtpSetting>
    ): CloudSyncResult {
        // The listener is stored before syncPost starts so that syncRun can resume this
        // continuation; each path in syncRun calls exactly one callback, so it is resumed only
        // once.
        return suspendCoroutine { cont ->
            mCloudSyncListener = object : CloudSyncListener {
                override fun onFinishCloudSync() {
                    cont.resume(SucceedCloudSyncResult())
                }

                override fun onCancelCloudSync() {
                    cont.resume(CancelCloudSyncResult())
                }

                override fun onErrorCloudSync(result: FailedCloudSyncResult) {
                    cont.resume(result)
                }
            }
            syncPost(accessToken, allLocalSettings)
        }
    }

    private fun syncPost(
        accessToken: String,
        allLocalSettings: ArrayList<FtpSetting>
    ) {
        // Runs on Dispatchers.Main because it hands dialogs to DialogManager; conflicts are
        // checked in a fixed order (modify-delete, then modify-modify, then delete-modify), and
        // only the first entry of a list is shown per pass.
        mSyncJpb = CoroutineScope(Dispatchers.Main).launch {
            // Confirm Conflict.
            if (mSyncObjectCollection!!.confirmModifyDeleteList!!.size > 0) {

                DebugLogger.d("cloud Modify, Local Delete.")
                val ftpSetting = mSyncObjectCollection!!.confirmModifyDeleteList!![0]
                val dialogBuilder = createConfirmModifiedDeleteDialog(ftpSetting, accessToken, allLocalSettings)
                // When isShowConfirmDialog returns false, the confirm dialog is wrapped by
                // createSyncConflictMessageDialog; otherwise it is queued as is.
                val builder = if (!isShowConfirmDialog(CloudSyncType.FTP_UPLOAD_PRESET))
                    createSyncConflictMessageDialog(dialogBuilder, CloudSyncType.FTP_UPLOAD_PRESET)
                else
                    dialogBuilder
                // Nothing else happens in this pass; the run continues only when a dialog button
                // handler calls syncPost again.
                DialogManager.getInstance().putDialog(null, builder)

            } else if (mSyncObjectCollection!!.confirmModifyModifyList!!.size > 0) {

                DebugLogger.d("Cloud Modify, Local Modify.")
                val ftpSetting = mSyncObjectCollection!!.confirmModifyModifyList!![0]
                val dialogBuilder = createConfirmModifiedModifiedDialog(ftpSetting, accessToken, allLocalSettings)
                val builder = if (!isShowConfirmDialog(CloudSyncType.FTP_UPLOAD_PRESET))
                    createSyncConflictMessageDialog(dialogBuilder, CloudSyncType.FTP_UPLOAD_PRESET)
                else
                    dialogBuilder
                DialogManager.getInstance().putDialog(null, builder)

            } else if (mSyncObjectCollection!!.confirmDeleteModifyList!!.size > 0) {

                DebugLogger.d("Cloud Delete, Local Modify.")
                val ftpSetting = mSyncObjectCollection!!.confirmDeleteModifyList!![0]
                val dialogBuilder = createConfirmDeleteModifiedDialog(ftpSetting, accessToken, allLocalSettings)
                val builder = if (!isShowConfirmDialog(CloudSyncType.FTP_UPLOAD_PRESET))
                    createSyncConflictMessageDialog(dialogBuilder, CloudSyncType.FTP_UPLOAD_PRESET)
                else
                    dialogBuilder
                DialogManager.getInstance().putDialog(null, builder)

            } else {

                DebugLogger.d("Not Conflict.")
                // Reached only when all three conflict lists are empty; the network helpers switch
                // to Dispatchers.IO themselves.
                syncRun(accessToken, allLocalSettings)

            }
        }
    }

    /**
     * 同期処理を実行
     */
    private suspend fun syncRun(accessToken: String, allLocalSettings: ArrayList<FtpSetting>) {
        // 実際の同期処理
        try {
            // Steps run in this order; an exception stops the remaining steps, and changes already
            // applied to the database or cloud stay in place.
            if (mSyncObjectCollection!!.localDeleteList!!.size > 0) {
                DebugLogger.d("${Thread.currentThread().name}, localDelete.")
                executeDelete(mSyncObjectCollection!!.localDeleteList, allLocalSettings)
            }

            if (mSyncObjectCollection!!.cloudDeleteList!!.size > 0) {
                DebugLogger.d("${Thread.currentThread().name}, cloudDelete.")
                executeCloudDelete(
                    accessToken,
                    mSyncParam,
                    mSyncObjectCollection!!.cloudDeleteList,
                    allLocalSettings
                )
            }

            if (mSyncObjectCollection!!.downloadList!!.size > 0) {
                DebugLogger.d("${Thread.currentThread().name}, Download.")
                executeDownload(accessToken, mSyncParam, mSyncObjectCollection!!.downloadList)
            }

            if (mSyncObjectCollection!!.uploadList!!.size > 0) {
                DebugLogger.d("${Thread.currentThread().name}, Upload.")
                executeUpload(accessToken, mSyncParam, mSyncObjectCollection!!.uploadList, allLocalSettings)
            }

            // Resumes execute() with SucceedCloudSyncResult, after which sync() records the date
            // and reports the finish.
            mCloudSyncListener.onFinishCloudSync()

        } catch (e: Exception) {
            DebugLogger.w("$e")
            // A CancellationException becomes a cancel result; any other exception is wrapped, and
            // sync() rethrows it into its own exception mapping.
            if (e is CancellationException) {
                mCloudSyncListener.onCancelCloudSync()
            } else {
                mCloudSyncListener.onErrorCloudSync(FailedCloudSyncResult(e))
            }
        }
    }

    private suspend fun executeDelete(
        localDeleteList: List<Pair<String, Date>>,
        allLocalSettings: ArrayList<FtpSetting>
    ) {
        // Each pair's first value is used as the setting uuid; the cancel check runs before every
        // item.
        for (deleteItem in localDeleteList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            deleteFtpSetting(deleteItem.first, allLocalSettings)
        }
    }

    private suspend fun executeCloudDelete(
        accessToken: String,
        param: FtpUploadPresetCloudSyncParam,
        cloudDeleteList: List<Pair<String, Date>>,
        allLocalSettings: ArrayList<FtpSetting>
    ) {

        // User id and object location come from AuthUtil and the params once, then are reused for
        // every item.
        val userId = AuthUtil.getUserId()
        val container = param.getContainer()
        val prefix = param.getPrefix()
        val extension = param.getExtension()

        for (deleteItem in cloudDeleteList) {

            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            val deleteParams = DeleteObjectParams(userId, container, prefix, deleteItem.first, extension)

            // The uuid deleted locally is the one returned by deleteObject, not deleteItem.first;
            // a null response makes !! throw, and syncRun reports that as an error.
            val deleteResponse = cloudDelete(accessToken, deleteParams)
            val deleteUuid = deleteResponse

            deleteFtpSetting(deleteUuid!!, allLocalSettings)
        }
    }

    private suspend fun cloudDelete(accessToken: String, params: DeleteObjectParams): String? {
        // The network call runs on Dispatchers.IO so the main-dispatcher coroutine that called
        // syncRun is not blocked.
        return withContext(Dispatchers.IO) {
            NetworkAPI.deleteObject(accessToken, params)
        }
    }

    private fun deleteFtpSetting(deleteUuid: String, allLocalSettings: ArrayList<FtpSetting>) {
        // Searches the snapshot passed through the run, not the database; the list itself is not
        // changed after a delete.
        val setting = allLocalSettings.stream().filter { s -> s.uuid == deleteUuid }.findFirst()
        if (setting.isPresent) {
            // Deletes by database id; only on success are the encrypted key file for privateKeyIv
            // removed and DELETE_LOCAL sent.
            if (FtpSettingController.getInstance().delete(setting.get().id)) {
                DebugLogger.d("[${setting.get().uuid}] Cloud FtpSetting delete & DB delete success.")
                // 鍵ファイル削除
                SftpClientsUtils.deleteEncryptedKeyFile(setting.get().privateKeyIv)
                notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DELETE_LOCAL)
            } else {
                // Failures are only logged and do not throw, so the remaining items are still
                // processed.
                DebugLogger.w("delete error. $deleteUuid.")
            }
        } else {
            DebugLogger.w("delete error. $deleteUuid not found.")
        }
    }

    private suspend fun executeDownload(
        accessToken: String,
        params: FtpUploadPresetCloudSyncParam,
        downloadList: List<Pair<String, Date>>
    ) {
        val userId = AuthUtil.getUserId()
        val container = params.getContainer()
        val prefix = params.getPrefix()
        val extension = params.getExtension()

        for (downloadItem in downloadList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            // userId!! throws if AuthUtil has no user id, which aborts syncRun with an error.
            download(accessToken, userId!!, container, prefix, extension, downloadItem)
        }
    }

    private suspend fun download(
        accessToken: String, userId: String, container: String?, prefix: String?,
        extension: String?, downloadItem: Pair<String, Date>
    ) {

        // The pair's date becomes the lastModified value, which createOrUpdate later stores as
        // syncedDate.
        val params =
            GetObjectParams(
                userId,
                container,
                prefix,
                downloadItem.first,
                extension,
                downloadItem.second
            )
        val data = downloadObject(accessToken, params)

        // A null download is only logged; no event is sent and the loop goes on with the next
        // item.
        if (data != null) {
            val item = mSyncParam.convertCloudToLocal(params, data)
            val controller = FtpSettingController.getInstance()
            val isSuccess = createOrUpdate(controller, item, params)

            if (isSuccess) {
                DebugLogger.d("[${item.mFtpSetting.uuid}] Cloud Dictionary Download & DB insert or update success.")
                notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DOWNLOAD)
            }
        } else {
            DebugLogger.w("downloadObject() Failed.")
        }
    }

    /**
     * IO ディスパッチャーで実行する
     *
     * @param accessToken アクセストークン
     * @param params      リクエストパラメータ
     * @return リクエスト結果
     */
    private suspend fun downloadObject(accessToken: String, params: GetObjectParams): ByteArray? {
        return withContext(Dispatchers.IO) {
            return@withContext NetworkAPI.downloadObject(accessToken, params)
        }
    }

    /**
     * Returns the controller's create or update result; the parsed setting is modified in place
     * before saving.
     */
    private fun createOrUpdate(
        controller: FtpSettingController,
        parsedFtpPresetJson: FtpUploadPresetJsonParserItem,
        getObjectParams: GetObjectParams
    ): Boolean {
        var isAlreadyExists = false
        // Reads the settings fresh from the controller into a copy, so settings created earlier in
        // this run are found too.
        val settingList = ArrayList(controller.allSettings)

        for (ftpSetting in settingList) {
            if (ftpSetting.uuid == parsedFtpPresetJson.mFtpSetting.uuid) {
                isAlreadyExists = true
                // Reusing the stored id makes update() write over the same row, and the stored
                // password is decrypted and replaces the one in the converted data.
                parsedFtpPresetJson.mFtpSetting.id = ftpSetting.id
                val setting = KeystoreManager.getInstance().decryptString(ftpSetting.password)
                parsedFtpPresetJson.mFtpSetting.password = setting
                break
            }
        }

        // Marks the saved copy as synchronized with the cloud object's lastModified date, e.g. a
        // download with date D saves syncedDate D and status SYNCHRONIZED.
        parsedFtpPresetJson.mFtpSetting.syncedDate = getObjectParams.lastModified
        parsedFtpPresetJson.mFtpSetting.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED

        if (!isAlreadyExists) {
            return controller.create(parsedFtpPresetJson.mFtpSetting)
        } else {
            DebugLogger.d("save ftp setting")
            return controller.update(parsedFtpPresetJson.mFtpSetting)
        }
    }

    private suspend fun executeUpload(
        accessToken: String,
        param: FtpUploadPresetCloudSyncParam,
        uploadList: List<Pair<String, Date>>,
        allLocalSettings: ArrayList<FtpSetting>
    ) {
        val userId = AuthUtil.getUserId()
        val container = param.getContainer()
        val prefix = param.getPrefix()
        val extension = param.getExtension()

        // The Boolean from upload() is ignored, so a failed item does not stop the next one.
        for (uploadItem in uploadList) {
            cancelBackgroundFetch(mSyncJpb, mIsSyncCancel)
            upload(
                uploadItem,
                param,
                accessToken,
                userId!!,
                container,
                prefix,
                extension,
                allLocalSettings
            )
        }
    }

    private suspend fun upload(
        uploadItem: Pair<String, Date>,
        param: FtpUploadPresetCloudSyncParam,
        accessToken: String,
        userId: String,
        container: String?,
        prefix: String?,
        extension: String?,
        allLocalSettings: ArrayList<FtpSetting>
    ): Boolean {

        DebugLogger.d(Thread.currentThread().name)

        // Builds the cloud payload for the setting whose uuid is uploadItem.first from the run's
        // snapshot.
        val data = param.convertLocalToCloudPreset(uploadItem.first, allLocalSettings)
        val preParam = PreUploadObjectParams(
            userId, container, prefix, uploadItem.first,
            extension, uploadItem.second, data
        )
        val postResponse = uploadObject(accessToken, preParam)

        // A missing response, uuid or date returns false without changing the local setting.
        if (postResponse == null || postResponse.first == null || postResponse.second == null) {
            return false
        }
        DebugLogger.d("[${postResponse.first}] upload success")
        // クラウドに保存したdateをセット
        val uuidMatchingAllLocalSettings = allLocalSettings.stream().filter { s -> s.uuid == postResponse.first }.findFirst()
        if (!uuidMatchingAllLocalSettings.isPresent) {
            return false
        }
        val setting = FtpSettingController.getInstance().getSetting(uuidMatchingAllLocalSettings.get().id) ?: return false
        setting.syncedDate = postResponse.second
        // If the database row no longer equals the snapshot entry, the status is set to MODIFIED
        // instead of SYNCHRONIZED.
        setting.syncStatus = if (uuidMatchingAllLocalSettings.get() != setting) {
            DebugLogger.w("upload error. ${setting.name} not same in DB.")
            CloudSyncHelper.EnumObjectSyncStatus.MODIFIED
        } else {
            CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED
        }
        val instance = KeystoreManager.getInstance()
        // User and password read from the controller go through decryptString before update; empty
        // values are skipped and left empty.
        if (setting.user.isNotEmpty()) {
            setting.user = instance.decryptString(setting.user)
        }
        if (setting.password.isNotEmpty()) {
            setting.password = instance.decryptString(setting.password)
        }
        DebugLogger.d("save ftp setting")
        FtpSettingController.getInstance().update(setting)

        return true
    }

    private suspend fun uploadObject(
        accessToken: String,
        preParam: PreUploadObjectParams
    ): Pair<String, Date>? {
        return withContext(Dispatchers.IO) {
            // Chains three calls on Dispatchers.IO: the pre-upload result is passed to
            // objectUpload, whose result is polled; the pair returned holds the uuid and the date
            // stored in the cloud.
            return@withContext NetworkAPI.pollingUploadResult(accessToken, NetworkAPI.objectUpload(NetworkAPI.objectPreUpload(accessToken, preParam)))
        }
    }

    /**
     * Cloud modified, local deleted: the positive button deletes the cloud copy, the negative one
     * downloads it; the name shown is null when no local setting has the uuid.
     */
    private fun createConfirmModifiedDeleteDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<FtpSetting>
    ): DialogBuilder {
        return createConfirmModifiedDeleteDialog(
            CloudSyncType.FTP_UPLOAD_PRESET,
            info,
            allLocalSettings.stream().filter { s -> s.uuid == info.first }.findFirst().orElse(null)?.name
        ) { dialog, which ->
            when (which) {
                // Only these two buttons restart syncPost; the new item is added to its action
                // list first, so it is in place when syncRun runs.
                DialogInterface.BUTTON_POSITIVE -> {
                    mSyncObjectCollection?.cloudDeleteList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> { // ダウンロード
                    mSyncObjectCollection?.downloadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
            }
            // syncPost only launches a coroutine on Dispatchers.Main, so when this handler runs on
            // the main thread the entry is removed before the next conflict check reads the list.
            mSyncObjectCollection?.confirmModifyDeleteList?.remove(info)
        }
    }

    /**
     * Both modified: the positive button keeps the local setting by uploading it, the negative one
     * takes the cloud copy by downloading it.
     */
    private fun createConfirmModifiedModifiedDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<FtpSetting>
    ): DialogBuilder {
        return createConfirmModifiedModifiedDialog(
            CloudSyncType.FTP_UPLOAD_PRESET,
            info,
            allLocalSettings.stream().filter { it.uuid == info.first }.findFirst().orElse(null)?.name,
            allLocalSettings.stream().filter { it.uuid == info.first }.findFirst().orElse(null)?.modifiedDate
        ) { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    mSyncObjectCollection?.uploadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    mSyncObjectCollection?.downloadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
            }
            mSyncObjectCollection?.confirmModifyModifyList?.remove(info)
        }
    }

    /**
     * Cloud deleted, local modified: the positive button uploads the local setting again, the
     * negative one deletes it locally.
     */
    private fun createConfirmDeleteModifiedDialog(
        info: Pair<String, Date>,
        accessToken: String,
        allLocalSettings: ArrayList<FtpSetting>
    ): DialogBuilder {
        return createConfirmDeleteModifiedDialog(
            CloudSyncType.FTP_UPLOAD_PRESET,
            allLocalSettings.stream()
                .filter { s -> s.uuid == info.first }
                .findFirst().orElse(null)?.name,
            allLocalSettings.stream()
                .filter { s -> s.uuid == info.first }
                .findFirst().orElse(null)?.modifiedDate
        ) { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // 選択したLocalをアップロード
                    mSyncObjectCollection?.uploadList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    mSyncObjectCollection?.localDeleteList?.add(info)
                    syncPost(accessToken, allLocalSettings)
                }
            }
            mSyncObjectCollection?.confirmDeleteModifyList?.remove(info)
        }
    }

    companion object {
        /**
         * Single shared reference held by the companion; release() clears it.
         */
        var instance: FtpUploadPresetCloudSync? = null

        internal fun release() {
            DebugLogger.d()
            instance = null
        }

        /**
         * Starts observeJob in its own Default-dispatcher scope, independent of mAllSyncJob.
         */
        private fun startSyncObserveJob(): Job {
            return CoroutineScope(Dispatchers.Default).launch {
                observeJob()
            }
        }
    }
}
