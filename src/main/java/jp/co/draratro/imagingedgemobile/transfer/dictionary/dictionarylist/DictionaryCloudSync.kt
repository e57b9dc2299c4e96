/*
 * Synchronizes dictionaries between the local DictionaryDAO and the cloud through CloudSyncHelper
 * streams. startSync resets the state and fetches the sync object collection on the main looper.
 * syncPost then runs syncImpl, which either queues a conflict dialog for the first entry of one
 * conflict list or calls syncRun to subscribe the local-delete, cloud-delete, download and upload
 * streams. Each dialog button moves its entry into a work list, removes it from its conflict list
 * and reposts syncImpl, so conflicts are handled one per pass until none remain. Each stream
 * registers a token in mSetSyncFlag, and the call that empties that set reports either finish or
 * error to the listener.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Pair

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

import java.util.Date
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncListener
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.FailedCloudSyncResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmDeleteModifiedDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmModifiedDeleteDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.createConfirmModifiedModifiedDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isShowDicConfirmDialog
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.notifyDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.dictionary.JsonParserItem
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO

/**
 * 辞書のクラウド同期をするクラス
 *
 * 1. 同期オブジェクト一覧の取得
 * 2. ローカルオブジェクト削除
 * 3. クラウドオブジェクト削除
 * 4. クラウドオブジェクトダウンロード
 * 5. クラウドオブジェクトアップロード
 * の順で同期処理を実行する。
 */
internal class DictionaryCloudSync(private val mDictionaryDAO: DictionaryDAO, internal val mListener: CloudSyncListener?) {
    /**
     * Set true by startSync and by the block that syncPost posts. Cleared by stopProgress, which
     * runs before a dialog is shown, on every error path, in forceStop and when the last stream
     * token is removed.
     */
    private var _mIsProcessing = false
    /**
     * Each read builds a new AtomicBoolean from the current value, so it is a snapshot: setting
     * the returned object never changes _mIsProcessing.
     */
    val mIsProcessing: AtomicBoolean
        get() = AtomicBoolean(_mIsProcessing)

    /**
     * Bound to the main looper, so the list download subscription and every syncImpl pass start on
     * the main thread, one after another.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Created fresh in startSync and nulled by forceStop. syncRun treats null as a stopped sync
     * and reports an error instead of subscribing.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Reset to null at the start of each sync and filled by the list download. The dialog
     * callbacks edit its lists in place between syncImpl passes.
     */
    internal var mSyncObjectCollection: CloudSyncHelper.SyncObjectCollection? = null
    /**
     * Rebuilt on every startSync and handed to each CloudSyncHelper stream. The uploader also asks
     * it whether a dictionary has changed.
     */
    private var mSyncParam: DictionaryCloudSyncParam = DictionaryCloudSyncParam(mDictionaryDAO)

    //ステータス同期中フラグ
    //全ての同期処理が終わったかどうかを判断するために使う
    private val mSetSyncFlag = HashSet<Any>(4)

    /**
     * Sync error flag
     */
    internal var mIsSyncError: Boolean = false

    /**
     * 同期処理を強制停止する。
     */
    fun forceStop() {
        // Disposing cancels every tracked subscription. A disposed subscription delivers no
        // further onComplete or onError, so stopCloudSync is not reached from those streams and
        // the listener gets no finish callback from them.
        if (mCompositeDisposable != null) {
            mCompositeDisposable?.dispose()
            mCompositeDisposable = null
        }
        // Clears the processing flag directly, because the cancelled streams will not reach
        // stopCloudSync.
        stopProgress()
    }

    private fun syncImpl(accessToken: String) {
        // A local copy lets the null check smart-cast, because the dialog callbacks can replace
        // the field's lists between passes.
        val syncObjectCollection = mSyncObjectCollection
        if (syncObjectCollection != null) {
            //更新と削除が競合している場合
            if (!syncObjectCollection.confirmModifyDeleteList.isEmpty()) {
                // The flag is cleared while a dialog waits for the user. The button handler sets
                // it again through syncPost.
                stopProgress()
                // Only the first conflict is shown. It is removed in the button handler and the
                // next pass shows the following entry. The branch order means all modify/delete
                // conflicts come before modify/modify conflicts, which come before delete/modify
                // conflicts.
                var builder = createConfirmModifiedDeleteDialog(accessToken,
                        syncObjectCollection.confirmModifyDeleteList[0])
                //確認ダイアログを表示しない設定の場合は競合メッセージを先に出す
                if (!isShowDicConfirmDialog()) {
                    // The conflict message wraps the confirm builder. Its OK button queues the
                    // confirm dialog, so the user sees the message first.
                    builder = createSyncConflictMessageDialog(builder)
                }
                //ダイアログ表示を登録
                DialogManager.getInstance().putDialog(null, builder)
                //クラウドもローカルも更新がある場合
            } else if (!syncObjectCollection.confirmModifyModifyList.isEmpty()) {
                stopProgress()
                var builder = createConfirmModifiedModifiedDialog(accessToken,
                        syncObjectCollection.confirmModifyModifyList[0])
                //確認ダイアログを表示しない設定の場合は競合メッセージを先に出す
                if (!isShowDicConfirmDialog()) {
                    builder = createSyncConflictMessageDialog(builder)
                }
                //ダイアログ表示を登録
                DialogManager.getInstance().putDialog(null, builder)
                //クラウドオブジェクト削除 ＆ ユーザデバイスオブジェクト更新の場合
            } else if (!syncObjectCollection.confirmDeleteModifyList.isEmpty()) {
                stopProgress()
                var builder = createConfirmDeleteModifiedDialog(accessToken,
                        syncObjectCollection.confirmDeleteModifyList[0])
                //確認ダイアログを表示しない設定の場合は競合メッセージを先に出す
                if (!isShowDicConfirmDialog()) {
                    builder = createSyncConflictMessageDialog(builder)
                }
                //ダイアログ表示を登録
                DialogManager.getInstance().putDialog(null, builder)
            } else {
                //確認が必要なオブジェクトなく同期実行
                syncRun(accessToken)
            }
        } else {
            // Reached when a pass runs before the list download has set the collection, for
            // example after startSync has reset it.
            DebugLogger.e()
            stopProgress()
            mListener?.onErrorCloudSync(FailedCloudSyncResult(IllegalStateException("no sync object list")))
        }
    }

    /**
     * Called after the list download succeeds and from every conflict dialog button. Each call
     * queues one full syncImpl pass.
     */
    internal fun syncPost(accessToken: String) {
        //メインスレッドで同期処理を実行する
        mHandler.post {
            _mIsProcessing = true
            syncImpl(accessToken)
        }
    }

    private fun syncRun(accessToken: String) {
        // forceStop nulls the field, so a pass that runs after a stop reports "sync stopped" here.
        val compositeDisposable = mCompositeDisposable
        if (compositeDisposable == null) {
            DebugLogger.e()
            stopProgress()
            mListener?.onErrorCloudSync(FailedCloudSyncResult(IllegalStateException("sync stopped")))
            return
        }

        // ローカルオブジェクト削除
        if (compositeDisposable != null) {
            // The four streams are subscribed in this order: local delete, cloud delete, download,
            // upload. Each one adds its own flag, and completion is reported once all four have
            // ended. When the collection is null, each creator receives an empty list.
            val observable = CloudSyncHelper.createLocalObjectDeleter(
                    if (mSyncObjectCollection != null) mSyncObjectCollection!!.localDeleteList else emptyList())
            // Adding to the composite lets forceStop cancel this stream. The same applies to the
            // three streams below.
            compositeDisposable.add(subscribeLocalDictionaryDeleter(observable))
        }

        // クラウド上オブジェクト削除
        if (mCompositeDisposable != null) {
            val observable = CloudSyncHelper.createCloudObjectDeleter(
                    accessToken, mSyncParam,
                    if (mSyncObjectCollection != null) mSyncObjectCollection!!.cloudDeleteList else emptyList())
            mCompositeDisposable?.add(subscribeCloudDictionaryDeleter(observable))
        }

        // ダウンロード
        if (mCompositeDisposable != null) {
            val observable = CloudSyncHelper.createObjectDownloader(
                    accessToken, mSyncParam,
                    if (mSyncObjectCollection != null) mSyncObjectCollection!!.downloadList else emptyList())
            mCompositeDisposable?.add(subscribeDictionaryDownloader(observable))
        }

        // アップロード
        if (mCompositeDisposable != null) {
            val observable = CloudSyncHelper.createObjectUploader(
                    accessToken, mSyncParam,
                    if (mSyncObjectCollection != null) mSyncObjectCollection!!.uploadList else emptyList())
            mCompositeDisposable?.add(subscribeDictionaryUploader(observable))
        }
    }


    /**
     * Positive queues the entry for cloud deletion and negative queues it for download. Any other
     * button value only drops the entry from confirmModifyDeleteList. The title comes from the
     * local record and is null when no record matches info.first.
     */
    private fun createConfirmModifiedDeleteDialog(accessToken: String, info: Pair<String, Date>): DialogBuilder {
        return createConfirmModifiedDeleteDialog(
                CloudSyncType.CAPTION_DICTIONARY,
                info,
                mDictionaryDAO.getDictionary(info.first)?.title
        ) { _, which: Int ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // クラウドオブジェクト削除確定
                    mSyncObjectCollection?.cloudDeleteList?.add(info)
                    // syncPost only queues the next pass on the main looper. When this callback
                    // runs on the main thread, the remove below therefore happens before syncImpl
                    // reads the conflict list again.
                    syncPost(accessToken)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // ローカルオブジェクト更新
                    mSyncObjectCollection?.downloadList?.add(info)
                    syncPost(accessToken)
                }
            }

            // Runs for every button value, so this entry is never offered again in this sync.
            mSyncObjectCollection?.confirmModifyDeleteList?.remove(info)
        }
    }

    /**
     * Positive queues the entry for upload, overwriting the cloud copy, and negative queues it for
     * download. The local title and lastUpdate are passed so the dialog can show the local side
     * next to the cloud date in info.
     */
    private fun createConfirmModifiedModifiedDialog(accessToken: String, info: Pair<String, Date>): DialogBuilder {
        return createConfirmModifiedModifiedDialog(
                CloudSyncType.CAPTION_DICTIONARY,
                info,
                mDictionaryDAO.getDictionary(info.first)?.title,
                mDictionaryDAO.getDictionary(info.first)?.lastUpdate
        ) { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // クラウドオブジェクト上書き
                    mSyncObjectCollection?.uploadList?.add(info)
                    syncPost(accessToken)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // ローカルオブジェクト更新
                    mSyncObjectCollection?.downloadList?.add(info)
                    syncPost(accessToken)
                }
            }

            mSyncObjectCollection?.confirmModifyModifyList?.remove(info)
        }
    }

    /**
     * Unlike the other two builders, this one does not pass info to the dialog, only the local
     * title and lastUpdate. Positive queues an upload and negative queues a local delete.
     */
    private fun createConfirmDeleteModifiedDialog(accessToken: String, info: Pair<String, Date>): DialogBuilder {
        return createConfirmDeleteModifiedDialog(
                CloudSyncType.CAPTION_DICTIONARY,
                mDictionaryDAO.getDictionary(info.first)?.title,
                mDictionaryDAO.getDictionary(info.first)?.lastUpdate,
        ) { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // クラウドオブジェクト上書き
                    mSyncObjectCollection?.uploadList?.add(info)
                    syncPost(accessToken)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // ローカルオブジェクト削除
                    mSyncObjectCollection?.localDeleteList?.add(info)
                    syncPost(accessToken)
                }
            }

            // Removing the entry lets the next pass move on to the next delete/modify conflict or,
            // once all three lists are empty, to syncRun.
            mSyncObjectCollection?.confirmDeleteModifyList?.remove(info)
        }
    }

    /**
     * 同期の競合を通知するメッセージダイアログを生成する。
     * OK押下で確認ダイアログを表示する。
     *
     * @param confirmDialogBuilder OK押下後に表示する確認ダイアログのDialogBuilder
     */
    private fun createSyncConflictMessageDialog(confirmDialogBuilder: DialogBuilder): DialogBuilder {
        // The dialog is not cancelable, so only OK dismisses it, and OK is the only way the
        // wrapped confirm dialog gets queued.
        return DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(ServalApplication.getInstance(), R.string.str_dictionary_edit_sync_conflict_message)
                .setCancelable(false)
                .setPositiveButton(ServalApplication.getInstance(), R.string.str_common_label_ok
                ) { _, _ ->
                    ServalApplication.getInstance().getActivityManager()
                        .removeCloudSyncTypeActivities(CloudSyncType.CAPTION_DICTIONARY)

                    // The dictionary sync activities are removed before the confirm dialog is
                    // queued, so the confirm dialog follows that cleanup.
                    DialogManager.getInstance().putDialog(null, confirmDialogBuilder)
                }
    }

    /**
     * Only clears the processing flag. It neither disposes streams nor notifies the listener.
     */
    internal fun stopProgress() {
        _mIsProcessing = false
    }

    /**
     * Called once per stream, from either its completion or its error. Tokens are plain objects,
     * so removal matches by identity. Example: with four tokens, three calls leave one token and
     * report nothing, and the fourth call empties the set and reports error if any stream failed,
     * otherwise finish.
     */
    private fun stopCloudSync(syncFlag: Any) {
        mSetSyncFlag.remove(syncFlag)

        //フラグが空になったらステータス同期の完了を通知する
        if (mSetSyncFlag.isEmpty()) {
            stopProgress()
            if (mListener != null) {
                if (mIsSyncError) {
                    mListener.onErrorCloudSync(FailedCloudSyncResult(IllegalStateException("dictionary sync error")))
                } else {
                    mListener.onFinishCloudSync()
                }
            }
        }
    }

    /**
     * 同期を開始する。
     * 同期オブジェクトリスト取得→（競合チェック→）各種同期実施 の順で処理。
     */
    fun startSync(accessToken: String) {
        // Clearing the collection before the download means a pass that runs early takes the "no
        // sync object list" error path.
        mSyncObjectCollection = null
        mCompositeDisposable = CompositeDisposable()
        mSyncParam = DictionaryCloudSyncParam(mDictionaryDAO)
        // Set before the post, so the flag is already true while the list download is still
        // pending.
        _mIsProcessing = true

        mHandler.post {
            val disposable = CloudSyncHelper.createObjectInfoListDownloader(accessToken, mSyncParam)
                    .subscribe({ syncDictionaryCollection: CloudSyncHelper.SyncObjectCollection ->
                        mSyncObjectCollection = syncDictionaryCollection
                        // Tokens and the error flag from an earlier run are cleared before any
                        // stream of this run registers.
                        mSetSyncFlag.clear()
                        mIsSyncError = false
                        syncPost(accessToken)
                    }
                    ) { throwable: Throwable ->
                        DebugLogger.e("download dict info list error. " + throwable.message)
                        throwable.printStackTrace()
                        // Only the list download failed here, so no stream tokens exist and
                        // stopCloudSync is not involved. The listener is called directly below.
                        stopProgress()
                        // Token expiry and server maintenance are also reported through
                        // notifyDictionaryFetchResult. Every error reaches onErrorCloudSync.
                        when (throwable) {
                            is NetworkAPI.TokenExpiredException ->
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_GENRE)
                            is NetworkAPI.ServiceUnavailableException ->
                                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_SERVER_MAINTENANCE)
                        }
                        if (mListener != null) {
                            mListener.onErrorCloudSync(FailedCloudSyncResult(Exception(throwable)))
                        }
                    }
            // If forceStop ran before this posted block, the composite is null and this
            // subscription is not added to it.
            if (mCompositeDisposable != null) {
                mCompositeDisposable!!.add(disposable)
            }
        }
    }

    //DBに登録されている辞書オブジェクトを削除
    private fun subscribeLocalDictionaryDeleter(observable: Observable<String>): Disposable {
        // A fresh object is a token unique to this stream, so removing it cannot affect another
        // stream's entry.
        val syncFlag = Any()
        // The token is added before subscribing, so a completion delivered during subscribe still
        // finds it to remove.
        mSetSyncFlag.add(syncFlag)
        return observable
                .subscribe({ dictionaryUuid: String ->
                    mDictionaryDAO.deleteDictionaryTrue(dictionaryUuid)
                    DebugLogger.d("[$dictionaryUuid] DB delete result success.")

                    // Called once per deleted dictionary, not once per stream.
                    mListener?.onDeleteLocalObject()
                }, SyncOnError("Local Dictionary delete error. ", syncFlag), SyncOnComplete(syncFlag)
                )
    }

    //クラウド・DBに登録されている辞書を削除
    private fun subscribeCloudDictionaryDeleter(observable: Observable<String>): Disposable {
        // Same token scheme as the local deleter. The cloud deletion happens inside the helper's
        // stream, and this handler removes only the local row.
        val syncFlag = Any()
        mSetSyncFlag.add(syncFlag)
        return observable
                .subscribe({ dictionaryUuid: String ->
                    mDictionaryDAO.deleteDictionaryTrue(dictionaryUuid)
                    DebugLogger.d("[$dictionaryUuid] Cloud Dictionary delete & DB delete success.")

                    mListener?.onDeleteCloudObject()
                }, SyncOnError("Cloud Dictionary delete error. ", syncFlag), SyncOnComplete(syncFlag)
                )
    }

    //クラウドから辞書データをダウンロードしてDBに登録
    private fun subscribeDictionaryDownloader(observable: Observable<JsonParserItem>): Disposable {
        // Same token scheme. This stream completes independently of the other three streams.
        val syncFlag = Any()
        mSetSyncFlag.add(syncFlag)
        return observable
                .subscribe({ item: JsonParserItem ->
                    val dictionaryDTO = item.dictionaryDTO
                    val words = item.words
                    val shortcuts = item.shortcuts
                    // A null part of the item throws here. RxJava routes an exception thrown in
                    // onNext to the error consumer, so this stream's token is then removed through
                    // SyncOnError with mIsSyncError set.
                    mDictionaryDAO.addCloudDictionary(dictionaryDTO!!, words!!, shortcuts!!)
                    DebugLogger.d("[" + dictionaryDTO.id + "] Cloud Dictionary Download & DB insert or update success.")

                    mListener?.onDownloadObject()
                }, SyncOnError("Cloud Dictionary download error. ", syncFlag), SyncOnComplete(syncFlag)
                )
    }

    //DBから辞書をGetしてクラウドにアップロード
    private fun subscribeDictionaryUploader(observable: Observable<Pair<String, Date>>): Disposable {
        val syncFlag = Any()
        mSetSyncFlag.add(syncFlag)
        // Each item holds the dictionary id and the date to store as its last update after a
        // successful upload.
        return observable
                .subscribe({ dictInfo: Pair<String, Date> ->
                    val dictionaryUuid = dictInfo.first
                    val dictionaryLastUpdate = dictInfo.second

                    val status: CloudSyncHelper.EnumObjectSyncStatus
                    // When mSyncParam reports the local dictionary has changed, the status is left
                    // as MODIFIED rather than SYNCHRONIZED, even though the upload itself
                    // succeeded.
                    if (mSyncParam.hasChanged(dictionaryUuid!!)) {
                        // DBと差異があればMODIFIEDにする
                        DebugLogger.w("upload error. $dictionaryUuid not same in DB.")
                        status = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED
                    } else {
                        status = CloudSyncHelper.EnumObjectSyncStatus.SYNCHRONIZED
                    }

                    // ステータス変更
                    mDictionaryDAO.changeStatus(dictionaryUuid, status, dictionaryLastUpdate, null)
                    DebugLogger.d("[$dictionaryUuid] DB upload success")

                    mListener?.onUploadObject()
                }, SyncOnError("Cloud Dictionary upload error. ", syncFlag), SyncOnComplete(syncFlag)
                )
    }

    /**
     * Cloud object synchronization stopper.
     */
    private inner class SyncOnComplete(private val mSyncFlag: Any) : Action {
        /**
         * Runs on normal completion of any of the four streams and removes that stream's token.
         */
        override fun run() {
            stopCloudSync(mSyncFlag)
        }
    }

    /**
     * Cloud object synchronization error handler.
     */
    private inner class SyncOnError(private val mMessage: String, private val mSyncFlag: Any) : Consumer<Throwable> {
        /**
         * One instance per stream, holding that stream's log prefix and token.
         */
        override fun accept(throwable: Throwable) {
            DebugLogger.d(mMessage + throwable.message)
            throwable.printStackTrace()
            // A token expiry also reports the auth error. Like any other error it sets mIsSyncError
            // and removes this stream's flag.
            if (throwable is NetworkAPI.TokenExpiredException) {
                notifyDictionaryFetchResult(EnumDictionaryFetchResult.ERROR_AUTH_ERROR_GENRE)
            }
            // The flag is set before the token is removed, so if this was the last stream the
            // listener receives the error instead of finish.
            mIsSyncError = true
            stopCloudSync(mSyncFlag)
        }
    }
}
