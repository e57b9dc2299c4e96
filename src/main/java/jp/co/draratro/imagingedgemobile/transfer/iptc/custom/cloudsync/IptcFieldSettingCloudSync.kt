/*
 * Keeps the IPTC field settings in the local data store and one object in cloud storage in step. A
 * sync job gets an access token, lists the cloud objects, compares the local and cloud
 * modification dates, and then downloads, uploads or does nothing. Network calls run on the IO
 * dispatcher; the rest runs on Default. A companion observer polls every three seconds and clears
 * the shared instance once that instance's job is no longer active. Between steps,
 * cancelBackgroundFetch cancels the job if the app is in the background, so a background run stops
 * at the next check.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync

import android.util.Pair
import java.util.Date
import java.util.concurrent.CancellationException
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.GetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isAppBackground
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectParams
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.PreUploadObjectParams
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDataStore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class IptcFieldSettingCloudSync(private val mDataStore: IptcFieldCustomDataStore) {
    private val mCoroutineScope = CoroutineScope(Dispatchers.Default)
    private val mSyncParam = IptcFieldSettingCloudSyncParam()
    /**
     * The single sync job. sync starts a new one only when this is null or no longer active, and
     * cancelBackgroundFetch cancels it.
     */
    private var mJob: Job? = null


    companion object {
        /**
         * Shared reference that the observer reads and release clears.
         */
        var instance: IptcFieldSettingCloudSync? = null
        /**
         * Each started sync launches its own observer. If instance is null, or its job is already
         * inactive at the first check, the observer calls release at once without waiting.
         */
        fun startSyncObserveJob(): Job {
            return CoroutineScope(Dispatchers.Default).launch {
                DebugLogger.d(Thread.currentThread().name + ", ObserveJob start.")
                while (instance?.mJob?.isActive == true) {
                    delay(3000)
                }
                release()
                DebugLogger.d(Thread.currentThread().name + ", ObserveJob end.")
            }
        }

        fun release() {
            DebugLogger.d()
            instance = null
        }
    }

    fun sync() {
        DebugLogger.d(Thread.currentThread().name)
        // A second call while a job runs only logs, so at most one job is launched at a time from
        // this object.
        if (mJob == null || mJob?.isActive == false) {
            mJob = mCoroutineScope.launch {
                DebugLogger.d(Thread.currentThread().name + ", sync start.")
                startSyncObserveJob()

                try {
                    // バックグランドの場合は、fetchを途中でキャンセルしbackgroundTaskを終了
                    cancelBackgroundFetch()
                    val result = getAccessToken()
                    cancelBackgroundFetch()
                    when (result) {
                        is SucceedGetAccessTokenResult -> {
                            execute(result.accessToken)
                            // Set whenever execute returns normally, including when the download
                            // only logged a failure and returned.
                            ServalApplication.getInstance().mIsIptcFieldSynced = true
                        }
                        is FailedGetAccessTokenResult -> {
                            DebugLogger.e(result.error.name)
                            // Leaves the job without logging "sync end"; the flag above stays
                            // unset.
                            return@launch
                        }
                    }
                } catch (ce: CancellationException) {
                    DebugLogger.w(ce.toString())
                } catch (ex: Exception) {
                    DebugLogger.w(ex.toString())
                }
                DebugLogger.d(Thread.currentThread().name + ", sync end.")
            }
        } else {
            DebugLogger.d("Job Active.")
        }
    }

    suspend private fun getAccessToken(): GetAccessTokenResult {
        // Turns the callback into a suspension that resumes once with the success or the failure
        // result. suspendCoroutine cannot be cancelled, so cancelling mJob takes effect only after
        // a callback fires.
        return suspendCoroutine {
            DebugLogger.d(Thread.currentThread().name)
            AuthUtil.getAccessToken(object : GetAccessTokenCallback {
                override fun onGetAccessTokenSuccess(accessToken: String) {
                    DebugLogger.d(Thread.currentThread().name)
                    it.resume(SucceedGetAccessTokenResult(accessToken))
                }

                override fun onGetAccessTokenError(error: AuthUtil.GetAccessTokenError) {
                    DebugLogger.d(Thread.currentThread().name)
                    it.resume(FailedGetAccessTokenResult(error))
                }
            }, null)
        }
    }

    private suspend fun execute(accessToken: String) {
        DebugLogger.d(Thread.currentThread().name)
        val objInfoListJson = getObjectInfoList(accessToken)
        // An empty listing gives null, and null leads checkNeedSyncTask to choose UPLOAD.
        val cloudObjInfo = createCloudObjectInfoList(objInfoListJson)
        val localModifiedDate = mDataStore.loadIptcCustomModifiedDate()
        cancelBackgroundFetch()
        when (checkNeedSyncTask(cloudObjInfo, localModifiedDate)) {
            DoSyncTask.DOWNLOAD -> {
                // The cast holds because DOWNLOAD is only chosen when cloudObjInfo is non-null; a
                // null cloud entry always gives UPLOAD.
                executeDownload(accessToken, localModifiedDate, cloudObjInfo?.lastModified as Date)
            }
            DoSyncTask.UPLOAD -> {
                val result = uploadObject(accessToken, mSyncParam, localModifiedDate)
                val uploadedDate = result?.second
                // Storing the server's date as the local date makes the next comparison return 0,
                // so the next sync does nothing.
                if (result?.first != null && uploadedDate != null) {
                    mDataStore.saveIptcCustomModifiedDate(uploadedDate)
                    DebugLogger.d("[$uploadedDate] DB upload success")
                } else {
                    DebugLogger.w("Cloud IPTC Field Setting upload error.")
                }
            }
            DoSyncTask.UNNECESSARY -> {
                // DO NOTHING
            }
        }
    }

    private suspend fun executeDownload(accessToken: String, localModifiedDate: Date?, cloudModifiedDate: Date) {
        DebugLogger.d(Thread.currentThread().name)
        val downloadParam = GetObjectParams(AuthUtil.getUserId(), mSyncParam.container, mSyncParam.prefix, mSyncParam.fileName, mSyncParam.extension, localModifiedDate)
        val json = downloadObject(accessToken, downloadParam)
        if (json == null) {
            DebugLogger.w("downloadObject() Failed.")
            return
        }
        val saveModelObj = mSyncParam.convertCloudToLocal(downloadParam, json)
        cancelBackgroundFetch()
        // Saving with the cloud date makes local and cloud dates equal afterwards. requireNoNulls
        // throws IllegalArgumentException if any shortcut entry is null, and the general catch in
        // sync logs it.
        mDataStore.saveIptcInfo(saveModelObj.mStrIptcFieldJson, saveModelObj.mIptcShortcutData.requireNoNulls(), cloudModifiedDate)
    }

    /**
     * Picks the direction from the dates, for example local 10:00 against cloud 09:00 gives
     * compareTo 1 and so UPLOAD. A missing cloud object wins over a missing local date, so both
     * missing also gives UPLOAD.
     */
    private fun checkNeedSyncTask(cloudInfo: CloudSyncHelper.CloudObjectInfo?, localModifiedDate: Date?): DoSyncTask {
        DebugLogger.d(Thread.currentThread().name + ", localModifiedDate = " + localModifiedDate + ", cloudModifiedDate = " + cloudInfo?.lastModified)
        if (cloudInfo == null) {
            return DoSyncTask.UPLOAD
        } else if (localModifiedDate == null) {
            return DoSyncTask.DOWNLOAD
        }
        return when (localModifiedDate.compareTo(cloudInfo.lastModified)) {
            0 -> {
                DebugLogger.d("Synced.")
                DoSyncTask.UNNECESSARY
            }
            1 -> {
                DebugLogger.d("local is newer.")
                DoSyncTask.UPLOAD
            }
            -1 -> {
                DebugLogger.d("cloud is newer")
                DoSyncTask.DOWNLOAD
            }
            else -> {
                DebugLogger.e()
                DoSyncTask.UNNECESSARY
            }
        }
    }

    private suspend fun getObjectInfoList(accessToken: String): String {
        return withContext(Dispatchers.IO) {
            DebugLogger.d(Thread.currentThread().name)
            // Lists the objects under the configured container and prefix for the current user.
            val getObjInfoListParam = GetObjectInfoListParams(AuthUtil.getUserId(), mSyncParam.container, mSyncParam.prefix)
            NetworkAPI.getObjectInfoList(accessToken, getObjInfoListParam)
        }
    }

    private suspend fun downloadObject(accessToken: String, param: GetObjectParams): ByteArray? {
        return withContext(Dispatchers.IO) {
            DebugLogger.d(Thread.currentThread().name)
            NetworkAPI.downloadObject(accessToken, param)
        }
    }

    /**
     * Returns the server's pair, or null. Only a pair whose first and second are both non-null is
     * treated as success.
     */
    private suspend fun uploadObject(accessToken: String, syncParam: IptcFieldSettingCloudSyncParam, localModifiedDate: Date?): Pair<String, Date>? {
        return withContext(Dispatchers.IO) {
            DebugLogger.d(Thread.currentThread().name)
            val byteArray = syncParam.convertLocalToCloudIptc(mDataStore.loadIptcCustomInfo(), mDataStore.loadIptcShortcutInfo())
            val preUploadParam =
                PreUploadObjectParams(AuthUtil.getUserId(), syncParam.container, syncParam.prefix, syncParam.fileName, syncParam.extension, localModifiedDate, byteArray)
            // Last point where a background run can stop. The pre-upload, upload and polling calls
            // after it run with no further check.
            cancelBackgroundFetch()
            // 下記呼び出しのみバックグラウンドでも継続する。
            val uploadObjectParam = NetworkAPI.objectPreUpload(accessToken, preUploadParam)
            val uploadResultParam = NetworkAPI.objectUpload(uploadObjectParam)
            NetworkAPI.pollingUploadResult(accessToken, uploadResultParam)
        }
    }

    private fun createCloudObjectInfoList(cloudObjListJson: String): CloudSyncHelper.CloudObjectInfo? {
        if (cloudObjListJson.isEmpty()) {
            return null
        }
        // Filters the listing by the configured prefix and extension.
        val cloudObjInfoList = CloudSyncHelper.createCloudObjectInfoList(cloudObjListJson, mSyncParam.prefix, mSyncParam.extension)
        if (cloudObjInfoList.isEmpty()) {
            return null
        }

        // Selects the entry whose uuid equals the configured file name. Other entries are ignored,
        // and none matching gives null.
        return cloudObjInfoList.firstOrNull { it.uuid == mSyncParam.fileName }
    }

    /**
     * Cancelling mJob cancels the caller as well, including a withContext block inside it. yield
     * then throws the CancellationException straight away instead of at some later suspension.
     */
    private suspend fun cancelBackgroundFetch() {
        if (isAppBackground()) {
            mJob?.cancel()
            yield()
        }
    }

    /**
     * The three outcomes of checkNeedSyncTask that execute branches on.
     */
    private enum class DoSyncTask {
        UNNECESSARY,
        DOWNLOAD,
        UPLOAD,
    }

}
