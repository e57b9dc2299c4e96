/*
 * Runs a one-at-a-time background sync that gets an access token, refreshes the stored genre list
 * and then runs a dictionary cloud sync, reporting progress and results through the cloudsync
 * notify functions. fetch launches a coroutine on an IO scope that repeats whole passes while a
 * retry flag is set. Each callback-based step (token, genre download, cloud sync) is wrapped as a
 * suspending call with suspendCoroutine. Between steps, ifBackgroundDoFetchCancel cancels the
 * running job when the app is in the background or mIsFetchCancel is set, and the catch and
 * finally blocks report that cancellation and reset the shared state. Genre DAO work is switched
 * to the Main dispatcher, and a companion object holds one settable instance.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.GetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.SucceedGetAccessTokenResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.handleUseAccessTokenAuthError
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isAppBackground
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryCloudSync
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreListDownloadListener
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreListDownloader

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Holds the two stores the sync writes into: genres go through mGenreListDAO, the cloud sync
 * writes through mDictionaryDAO, and release destroys both.
 */
class DictionaryListFetchRepository(
    val mGenreListDAO: GenreListDAO,
    val mDictionaryDAO: DictionaryDAO
) {
    /**
     * Created inside downloadGenreList and disposed and cleared in the fetch loop's finally block,
     * so it lives for at most one pass.
     */
    private var mGenreListDownloader: GenreListDownloader? = null
    /**
     * Made fresh at the start of each pass and shut down and nulled in finally; downloadGenreList
     * reports an UNKNOWN failure when it is null.
     */
    private var mWebRequestManager: WebRequestManager? = null
    /**
     * Assigned only inside startCloudSync, before the observer job that reads mIsProcessing is
     * launched.
     */
    private lateinit var mCloudSync: DictionaryCloudSync

    // 辞書リストの情報取得、DB更新は同時並行で行われないようにするためProcessing状態をで持つ
    var mSyncJobStatus = SyncJobStatus.IDLE
    /**
     * Set from outside to ask for cancellation; checked between steps and once a second by the
     * cloud sync observer, and cleared at the start and end of each pass.
     */
    val mIsFetchCancel = AtomicBoolean(false)
    /**
     * Set when fetch is called during a running pass so the do-while runs one more full pass; it
     * is cleared at the start of each pass, so several calls during one pass still give a single
     * extra pass.
     */
    private val mIsSyncRetry = AtomicBoolean(false)

    /**
     * Status is set to PROCESSING before launching, so a second call made before the coroutine
     * starts is already treated as busy and only sets the retry flag.
     */
    fun fetch() {
        DebugLogger.d(Thread.currentThread().name)
        if (mSyncJobStatus == SyncJobStatus.PROCESSING) {
            // 処理中の場合は終了後に再実行させる
            mIsSyncRetry.set(true)
            return
        }

        mSyncJobStatus = SyncJobStatus.PROCESSING
        // The job is kept so ifBackgroundDoFetchCancel can cancel it; inside the loop it is read
        // again from coroutineContext because finally clears it after every pass.
        mJob = mCoroutineScope.launch {
            // 辞書リスト情報取得は繰り返し行う
            do {
                try {
                    // 初めの通知を送信
                    notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.START_SYNC)
                    DebugLogger.d(Thread.currentThread().name + ", sync start. SyncRetry = " + mIsSyncRetry.toString())
                    mJob = coroutineContext[Job]
                    // Set again because the previous pass's finally reset it to IDLE before the
                    // retry check re-entered the loop.
                    mSyncJobStatus = SyncJobStatus.PROCESSING
                    mIsFetchCancel.set(false)
                    mIsSyncRetry.set(false)

                    mWebRequestManager = WebRequestManager()

                    // When the app is in the background or a cancel was requested, this cancels
                    // the job and yield throws CancellationException, so the remaining steps are
                    // skipped and catch and finally run.
                    ifBackgroundDoFetchCancel()

                    // アクセストークン取得
                    val result = getAccessToken()

                    ifBackgroundDoFetchCancel()

                    // A token failure maps the error to a result and leaves the coroutine with
                    // return@launch; finally still resets state, but the do-while condition is not
                    // evaluated, so no further pass runs in this launch.
                    val accessToken = when (result) {
                        is SucceedGetAccessTokenResult -> {
                            result.accessToken
                        }
                        is FailedGetAccessTokenResult -> {
                            // Any other error value falls to the empty else branch and returns
                            // with no result notification.
                            when (result.error) {
                                AuthUtil.GetAccessTokenError.SERVER_MAINTENANCE -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE)
                                }
                                AuthUtil.GetAccessTokenError.CONNECT_ERROR -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_CONNECT_ERROR)
                                }
                                AuthUtil.GetAccessTokenError.AUTH_ERROR,
                                AuthUtil.GetAccessTokenError.RE_SIGN_IN -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_ACCESS_TOKEN)
                                }
                                AuthUtil.GetAccessTokenError.OTHER_ERROR -> {
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_OTHER_ERROR)
                                }
                                else -> {
                                }
                            }
                            return@launch
                        }
                    }

                    ifBackgroundDoFetchCancel()

                    // ジャンルリスト取得
                    val downloadResult = downloadGenreList(accessToken)

                    ifBackgroundDoFetchCancel()

                    // On success the stored genres are replaced by the downloaded list. On failure
                    // only TOKEN_EXPIRED ends the fetch; any other status, including null, falls
                    // back to local genres and continues to the dictionary sync.
                    when (downloadResult) {
                        is SucceedGenreDownloadResult -> {
                            replaceGenreList(downloadResult.genreList)
                        }
                        is FailedGenreDownloadResult -> {
                            when (downloadResult.responseStatus) {
                                WebRequestManager.ResponseStatus.TOKEN_EXPIRED -> {
                                    handleUseAccessTokenAuthError()
                                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_GENRE)
                                    return@launch
                                }
                                else -> {
                                    // 処理しない
                                }
                            }
                            ifBackgroundDoFetchCancel()
                            // ジャンルリストがキャッシュされてない場合、読み込む
                            if (!hasGenreCache()) {
                                getLocalGenre()
                            }
                        }
                    }

                    ifBackgroundDoFetchCancel()

                    // 辞書リスト取得
                    val cloudSyncResult = startCloudSync(accessToken)

                    // CANCEL means the observer saw the background state or the cancel flag, so
                    // this check cancels the job and catch reports CANCEL_CLOUD_SYNC.
                    if (cloudSyncResult == CloudSyncResult.CANCEL) {
                        ifBackgroundDoFetchCancel()
                    }
                } catch (e: CancellationException) {
                    DebugLogger.w(e.toString())
                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.CANCEL_CLOUD_SYNC)
                } finally {
                    // Runs on success, early return and cancellation alike, tearing down the
                    // per-pass objects and returning the status to IDLE so a later fetch can
                    // start.
                    disposeGenreListDownload()
                    mWebRequestManager?.shutdown()
                    mWebRequestManager = null
                    mJob = null
                    mIsFetchCancel.set(false)
                    mSyncJobStatus = SyncJobStatus.IDLE
                }
            } while (mIsSyncRetry.get())
            DebugLogger.d(Thread.currentThread().name + ", sync end.")
        }
    }

    private var mJob: Job? = null
    private val mCoroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Turns the callback-based AuthUtil.getAccessToken into a suspending call; the success
     * callback resumes with the token and the error callback with the error value.
     */
    private suspend fun getAccessToken() =
        suspendCoroutine<GetAccessTokenResult> { continuation ->
            DebugLogger.d(Thread.currentThread().name)
            AuthUtil.getAccessToken(object : GetAccessTokenCallback {
                override fun onGetAccessTokenSuccess(accessToken: String) {
                    DebugLogger.d(Thread.currentThread().name)
                    continuation.resume(SucceedGetAccessTokenResult(accessToken))
                }

                override fun onGetAccessTokenError(error: AuthUtil.GetAccessTokenError) {
                    DebugLogger.d(Thread.currentThread().name)
                    continuation.resume(FailedGetAccessTokenResult(error))
                }
            }, null)
        }

    /**
     * Builds a downloader on the current pass's WebRequestManager and suspends until its listener
     * reports success with the list or failure with a status that may be null.
     */
    private suspend fun downloadGenreList(accessToken: String) =
        suspendCoroutine<GenreListDownloadResult> { continuation ->
            DebugLogger.d(Thread.currentThread().name)
            mWebRequestManager?.let { manager ->
                mGenreListDownloader = GenreListDownloader(manager)
            } ?: kotlin.run {
                DebugLogger.e("mWebRequestManager = null.")
                continuation.resume(FailedGenreDownloadResult(WebRequestManager.ResponseStatus.UNKNOWN))
            }
            mGenreListDownloader?.downloadGenreList(accessToken, object : GenreListDownloadListener {
                override fun onDownloadSucceed(genreList: GenreListDTO) {
                    DebugLogger.d()
                    continuation.resume(SucceedGenreDownloadResult(genreList))
                }

                override fun onDownloadFailed(responseStatus: WebRequestManager.ResponseStatus?) {
                    DebugLogger.d()
                    continuation.resume(FailedGenreDownloadResult(responseStatus))
                }
            })
        }

    /**
     * Called from finally so a download still running when the pass ends is disposed and not
     * reused by the next pass.
     */
    private fun disposeGenreListDownload() {
        mGenreListDownloader?.dispose()
        mGenreListDownloader = null
    }

    /**
     * DAO work runs on the Main dispatcher. All genres are removed first and the new list is added
     * only when genre_groups is non-null, so a list without groups leaves the store empty.
     */
    private suspend fun replaceGenreList(genreList: GenreListDTO?) {
        withContext(Dispatchers.Main) {
            mGenreListDAO.removeAllGenre()
            genreList?.genre_groups?.let {
                mGenreListDAO.addOrUpdateGenreList(genreList)
            }
        }
    }

    /**
     * Reads the bundled raw genre JSON in 1024-character chunks, parses it with Gson and stores it
     * through replaceGenreList. Any exception is logged and swallowed, so fetch goes on to the
     * dictionary sync either way.
     */
    private suspend fun getLocalGenre() {
        try {
            ServalApplication.getInstance().resources.openRawResource(R.raw.genre).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8)).use { bufferedReader ->
                    val builder = StringBuilder()
                    while (true) {
                        val buf = CharArray(1024)
                        val readCount = bufferedReader.read(buf)
                        if (readCount < 0) {
                            break
                        }
                        builder.append(buf, 0, readCount)
                    }
                    val genreList = Gson().fromJson(builder.toString(), GenreListDTO::class.java)
                    // Gson returns null for empty input, in which case the stored genres are left
                    // untouched.
                    if (genreList != null) {
                        replaceGenreList(genreList)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLogger.w()
        }
    }

    /**
     * Creates a DictionaryCloudSync bound to mDictionaryDAO, starts it, then launches an observer;
     * the suspension is resumed by the listener's finish or error callback or by the observer's
     * cancel path.
     */
    private suspend fun startCloudSync(accessToken: String) =
        suspendCoroutine<CloudSyncResult> { continuation ->
            DebugLogger.d(Thread.currentThread().name)
            var cloudSyncObserveJob: Job? = null
            mCloudSync = DictionaryCloudSync(mDictionaryDAO, object : CloudSyncListener {
                // An error notifies and ends the suspension as a finish does, without recording a
                // sync date.
                override fun onErrorCloudSync(result: FailedCloudSyncResult) {
                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_DICTIONARY_SYNC_ERROR)
                    cloudSyncObserveJob?.cancel()
                    continuation.resume(CloudSyncResult.FINISH)
                }

                override fun onUploadObject() {
                }

                override fun onDownloadObject() {
                    notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DOWNLOAD)
                }

                override fun onDeleteLocalObject() {
                    notifyDictionaryFetchEvent(EnumDictionaryFetchEvent.DELETE_LOCAL)
                }

                override fun onDeleteCloudObject() {
                }

                override fun onCancelCloudSync() {
                }

                // Only a finished sync records the last cloud sync date; it then notifies, stops
                // the observer and resumes with FINISH.
                override fun onFinishCloudSync() {
                    DebugLogger.d(Thread.currentThread().name)
                    mDictionaryDAO.updateLastCloudSyncDate()
                    notifyDictionaryFetchResult(EnumDictionaryFetchResult.FINISH_CLOUD_SYNC)
                    cloudSyncObserveJob?.cancel()
                    continuation.resume(CloudSyncResult.FINISH)
                }
            })

            mCloudSync.startSync(accessToken)

            // Launched in its own scope, not as a child of the fetch job, so cancelling mJob does
            // not stop it; it ends when mIsProcessing turns false or when a listener callback
            // cancels it.
            cloudSyncObserveJob = CoroutineScope(Dispatchers.IO).launch {
                DebugLogger.d("cloudSyncObserveJob start.")
                try {
                    // Checks once a second: if the app goes to the background at 2.5 s, the 3 s
                    // check calls forceStop, yields and resumes startCloudSync with CANCEL.
                    while (mCloudSync.mIsProcessing.get()) {
                        delay(1000)
                        if (isAppBackground() || mIsFetchCancel.get()) {
                            mCloudSync.forceStop()
                            yield()
                            continuation.resume(CloudSyncResult.CANCEL)
                        }
                    }
                } catch (e: CancellationException) {
                    DebugLogger.w("cloudSyncObserveJob CancellationException.")
                } finally {
                    DebugLogger.d("cloudSyncObserveJob end.")
                }
            }
        }

    /**
     * cancel only marks the stored job as cancelled; yield is the suspension point that then
     * throws CancellationException in the caller. Nothing happens when no job is stored.
     */
    private suspend fun ifBackgroundDoFetchCancel() {
        if (isAppBackground() || mIsFetchCancel.get()) {
            mJob?.cancel()
            yield()
        }
    }

    /**
     * Reads the genre groups on the Main dispatcher; the !! makes a null group list throw instead
     * of returning false.
     */
    private suspend fun hasGenreCache(): Boolean {
        return withContext(Dispatchers.Main) { mGenreListDAO.genreGroup!!.toTypedArray().isNotEmpty() }
    }

    /**
     * Holds one shared instance set from outside; getInstance returns null until setInstance is
     * called and again after release.
     */
    companion object {
        private var instance: DictionaryListFetchRepository? = null

        fun getInstance(): DictionaryListFetchRepository? = instance

        fun setInstance(repository: DictionaryListFetchRepository?) {
            instance = repository
        }

        /**
         * Destroys both DAOs of the held instance and drops the reference; a fetch already running
         * is not cancelled here.
         */
        fun release() {
            DebugLogger.d()
            instance?.mGenreListDAO?.onDestroy()
            instance?.mDictionaryDAO?.onDestroy()
            instance = null
        }
    }

}
