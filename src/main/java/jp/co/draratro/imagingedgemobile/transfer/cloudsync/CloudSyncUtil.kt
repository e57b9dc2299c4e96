/*
 * Shared helpers for cloud sync of FTP presets, IPTC presets, caption templates and caption
 * dictionaries. Before a sync, callers use isRequestAccessToken to check the network and the
 * stored auth-error flag, then getAccessToken to get a token in a coroutine. createObjectInfoList
 * compares the local records with the cloud listing and sorts them into a SyncObjectCollection.
 * Progress and results go out as local broadcasts, and the receiver reads them back with the
 * getSerializable helpers. Conflicts are shown with LEVEL_4 confirm dialogs, and network,
 * maintenance and auth problems with LEVEL_3 dialogs queued on DialogManager.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.Serializable
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.auth.util.GetAccessTokenCallback
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.MaintenanceDialogView
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.TokenUpdateAuthErrorUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryListActivity
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateListActivity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

const val DELETE_KEY_DICTIONARY_SYNC = "DELETE_KEY_DICTIONARY_SYNC"
const val DELETE_KEY_DICTIONARY_SYNC_PROGRESS = "DELETE_KEY_DICTIONARY_SYNC_PROGRESS"
/**
 * The pattern uses "kk", which gives hours 1 to 24, so the midnight hour prints as 24 instead of
 * 00.
 */
const val LAST_CLOUD_SYNC_DATE_FORMAT = "yyyy/MM/dd kk:mm:ss"

/**
 * Reads the extra written by notifyDictionaryFetchEvent. On TIRAMISU and later it uses the typed
 * overload, which returns null when the stored value is not an EnumDictionaryFetchEvent; older
 * versions use the untyped overload, so the caller must cast the result.
 */
fun getSerializableDictionaryFetchEvent(intent: Intent): Serializable? {
    return if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
        intent.getSerializableExtra(
            "DICTIONARY_FETCH_EVENT",
            EnumDictionaryFetchEvent::class.java
        )
    } else {
        intent.getSerializableExtra("DICTIONARY_FETCH_EVENT")
    }
}

/**
 * Counterpart of notifyDictionaryFetchResult, with the same version split as
 * getSerializableDictionaryFetchEvent, checked against EnumDictionaryFetchResult.
 */
fun getSerializableDictionaryFetchResult(intent: Intent): Serializable? {
    return if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
        intent.getSerializableExtra(
            "DICTIONARY_FETCH_RESULT",
            EnumDictionaryFetchResult::class.java
        )
    } else {
        intent.getSerializableExtra("DICTIONARY_FETCH_RESULT")
    }
}

/**
 * Each call builds a new single-thread executor, so work on the returned dispatcher runs one task
 * at a time on that one thread.
 */
fun asRealmDispatcher(): CoroutineDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

/**
 * Call this between steps of a background fetch. It stops the job when the user asked to cancel or
 * when no activity is showing.
 */
suspend fun cancelBackgroundFetch(
    job: Job?,
    isSyncCancel: AtomicBoolean
) {
    if (isSyncCancel.get() || isAppBackground()) {
        job?.cancel()
        // If the calling coroutine belongs to the cancelled job, yield throws
        // CancellationException here, so code after this call does not run. When job is null, it
        // only suspends briefly and the caller goes on.
        yield()
    }
}

/**
 * True when the app's activity manager reports that no activity is on screen.
 */
fun isAppBackground(): Boolean {
    return !ServalApplication.getInstance().activityManager.isAnyActivityShowing
}

/**
 * Turns the AuthUtil callback into a suspend call, and failures come back as
 * FailedGetAccessTokenResult instead of an exception. suspendCoroutine can be resumed only once,
 * so the callback must fire exactly one of its two methods, exactly once.
 */
suspend fun getAccessToken(): GetAccessTokenResult = suspendCoroutine { continuation ->
    DebugLogger.d(Thread.currentThread().name)
    AuthUtil.getAccessToken(object :
        GetAccessTokenCallback {
        override fun onGetAccessTokenSuccess(accessToken: String) {
            DebugLogger.d(Thread.currentThread().name)
            continuation.resume(
                SucceedGetAccessTokenResult(
                    accessToken
                )
            )
        }

        override fun onGetAccessTokenError(error: AuthUtil.GetAccessTokenError) {
            DebugLogger.d(Thread.currentThread().name)
            continuation.resume(
                FailedGetAccessTokenResult(
                    error
                )
            )
        }
    }, null)
}

/**
 * Returns true only when both checks pass. With no network it queues an error dialog without a
 * delete key and returns false. With the auth-error flag set, isNotNecessaryToAuthErrorDialog
 * shows the sign-in dialog and this returns false.
 */
fun isRequestAccessToken(activity: AppCompatActivity, displayName: String): Boolean {
    DebugLogger.d()
    // ネットワーク接続チェック
    if (!NetworkUtil.isNetworkConnected(activity)) {
        showErrorDialog(
            activity,
            activity.getString(R.string.str_err_common_network_off),
            null,
            displayName
        )
        return false
    }
    // 認証エラーダイアログ表示チェックを行う
    if (!isNotNecessaryToAuthErrorDialog(activity)) {
        return false
    }
    return true
}

fun showErrorDialog(
    activity: Activity?,
    message: String,
    deleteKey: String?,
    displayName: String
) {
    // Does nothing for a missing or finishing activity, so no dialog is queued for a screen that
    // is going away.
    if (activity == null || activity.isFinishing) return
    val builder = DialogBuilder(EnumPriority.LEVEL_3)
        .setMessage(message)
        .setPositiveButton(activity, android.R.string.ok, null)
    // The delete key is set only when the caller gives one; null leaves the builder without it.
    deleteKey?.let {
        builder.setDeleteKey(deleteKey)
    }
    DialogManager.getInstance().putDialog(displayName, builder)
}

/**
 * サインイン状態が持つ「ユーザー認証エラー状態」を保持しているか否かの判定。
 */
fun isNotNecessaryToAuthErrorDialog(activity: Activity?): Boolean {
    // While the flag is set, this always returns false, even when the activity is null or
    // finishing and no dialog can be shown.
    if (AuthPreferenceUtil.isTokenUpdateAuthError()) {
        // ユーザー認証エラー状態なのでサインインダイアログを表示してfalseを返す
        if (activity == null || activity.isFinishing) {
            // Activityが終了中のため処理終了
            return false
        }
        // Any error dialog already showing is dismissed before the sign-in dialog is opened, so
        // the two are not shown at once.
        TokenUpdateAuthErrorUtil.dismissErrorDialog()
        TokenUpdateAuthErrorUtil.showSignInDialog(activity)

        // サービス情報のStatus更新を行う
        CoroutineScope(Dispatchers.IO).launch {
            // Runs without waiting on an IO coroutine that no lifecycle owns, so the function
            // returns false before the status update ends.
            SdpLogManager.setServiceInfo(false)
        }
        return false
    }
    return true
}

/**
 * Sets the flag that isNotNecessaryToAuthErrorDialog reads and clears the stored token. After
 * this, isRequestAccessToken returns false and shows the sign-in dialog until the flag is cleared.
 */
fun handleUseAccessTokenAuthError() {
    DebugLogger.d()
    AuthPreferenceUtil.setTokenUpdateAuthError(true)
    AuthUtil.clearAccessToken()
}

fun showMaintenanceDialog(activity: Activity?, displayName: String) {
    if (activity == null || activity.isFinishing) return

    // The message is the two strings joined with nothing between them, so any spacing must come
    // from the resources.
    val builder = DialogBuilder(EnumPriority.LEVEL_3)
        .setView(
            MaintenanceDialogView(
                activity,
                activity.getString(R.string.str_warning_dialog_maintenance) +
                        activity.getString(R.string.str_warning_dialog_feature_off)
            )
        )
        .setPositiveButton(activity, android.R.string.ok, null)
    DialogManager.getInstance().putDialog(displayName, builder)
}

fun isShowDicConfirmDialog(): Boolean {
    val currentActivity = ServalApplication.getInstance().activityManager.currentActivity
    // A null current activity fails the is-check, so this returns false when nothing is in front.
    return currentActivity is DictionaryListActivity
}

fun notifyDictionaryFetchEvent(event: EnumDictionaryFetchEvent) {
    // The action and the extra key are the same literal. Receivers must register for this action
    // with LocalBroadcastManager and read the extra with getSerializableDictionaryFetchEvent. The
    // broadcast stays inside the app process.
    val intent = Intent("DICTIONARY_FETCH_EVENT").apply {
        putExtra("DICTIONARY_FETCH_EVENT", event)
    }
    LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent)
}

fun notifyDictionaryFetchResult(event: EnumDictionaryFetchResult) {
    val intent = Intent("DICTIONARY_FETCH_RESULT").apply {
        putExtra("DICTIONARY_FETCH_RESULT", event)
    }
    LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent)
}

/**
 * クラウドとスマホのObjectInfoを比較し、同期対象のデータを算出する
 * スマホに存在するレコードはapportioningTaskで振り分け、クラウドのみに存在するレコードはDownload対象とする
 *
 * [param]それぞれの同期対象パラメータ
 */
@Throws(Exception::class)
fun <T> createObjectInfoList(
    accessToken: String,
    param: CloudSyncHelper.CloudSyncParams<T>
): CloudSyncHelper.SyncObjectCollection {
    // The listing is made for this user's container and prefix. Any exception from the network
    // call goes up to the caller, as the Throws annotation declares.
    val userId = AuthUtil.getUserId()
    val container = param.container
    val prefix = param.prefix
    val extension = param.extension
    val objectInfoList = NetworkAPI.getObjectInfoList(
        accessToken,
        GetObjectInfoListParams(userId, container, prefix)
    )

    // Copied into a mutable list because matched entries are removed below, and the ones left
    // become the download list.
    val cloudObjectInfoList =
        if (objectInfoList.isEmpty()) {
            // ObjectInfoが存在しない場合、空指定
            mutableListOf()
        } else {
            // クラウドObjectInfoListを生成
            (CloudSyncHelper.createCloudObjectInfoList(objectInfoList, prefix, extension)).toMutableList()
        }
    val localObjectInfoList = param.localObjectInfoList
    val syncObjectCollection = CloudSyncHelper.SyncObjectCollection()
    for (localObjectInfo in localObjectInfoList) {
        DebugLogger.d("スマホに存在するレコード: uuid = ${localObjectInfo.uuid}, status = ${localObjectInfo.status}")
        // Matches by uuid. Local uuids A and B with cloud uuids A and C give: A is sorted with its
        // cloud entry, B is sorted with null, and C is added to downloadList as (C, lastModified).
        // If the cloud has a uuid twice, only the first copy is matched and removed, and the
        // second ends up in downloadList.
        val serverObject = cloudObjectInfoList.firstOrNull { it.uuid == localObjectInfo.uuid }
        CloudSyncHelper.apportioningTask(
            localObjectInfo,
            serverObject,
            syncObjectCollection
        )
        // Removing the match means each cloud entry is used for at most one local record, and only
        // cloud-only entries are left for the loop below.
        if (serverObject != null) {
            cloudObjectInfoList.remove(serverObject)
        }
    }

    for (serverObjectInfo in cloudObjectInfoList) {
        DebugLogger.d("スマホに存在しないレコード : uuid = ${serverObjectInfo.uuid}")
        syncObjectCollection.downloadList.add(Pair(serverObjectInfo.uuid, serverObjectInfo.lastModified))
    }

    return syncObjectCollection
}

fun isShowConfirmDialog(syncType: CloudSyncType): Boolean {
    // With no current activity, no confirm dialog is shown.
    val activity = ServalApplication.getInstance().activityManager.currentActivity ?: return false
    return when (syncType) {
        CloudSyncType.FTP_UPLOAD_PRESET -> {
            activity is FtpSettingListActivity
        }
        CloudSyncType.IPTC_METADATA_PRESET -> {
            activity is IptcListActivity
        }
        CloudSyncType.CAPTION_TEMPLATE -> {
            activity is CaptionTemplateListActivity
        }
        else -> {
            // Every other sync type returns false here. For the caption dictionary, that is
            // CAPTION_DICTIONARY, whose screen is checked by isShowDicConfirmDialog instead.
            return false
        }
    }
}

private const val CLOUD_SYNC_CONFIRM_DIALOG_DATE_FORMAT = "yyyy/MM/dd"
private const val CLOUD_SYNC_CONFIRM_DIALOG_TIME_FORMAT = "HH:mm:ss"

/**
 * For a record deleted in the app but changed in the cloud: only the cloud date is filled, and the
 * local date is set to null. The positive button deletes on the server and the negative button
 * overwrites from the server. Only info.second, the cloud date, is read from the pair.
 */
fun createConfirmModifiedDeleteDialog(
    syncType: CloudSyncType,
    info: Pair<String, Date>,
    title: String?,
    listener: DialogInterface.OnClickListener
): DialogBuilder {
    val serval = ServalApplication.getInstance()
    val customView = LayoutInflater.from(serval).inflate(R.layout.dictionary_sync_compe_dialog, null)
    val cloudSyncDialogMessageTextView = customView.findViewById<TextView>(R.id.sync_dialog_message)
    // This when is an expression with no else branch, so adding a CloudSyncType needs a new branch
    // here and in the matching when blocks below.
    cloudSyncDialogMessageTextView.text = when (syncType) {
        CloudSyncType.FTP_UPLOAD_PRESET -> serval.resources.getString(R.string.str_ftp_settings_sync_conflict_message_delete_app)
        CloudSyncType.IPTC_METADATA_PRESET -> serval.resources.getString(R.string.str_iptc_preset_sync_conflict_message_delete_app)
        CloudSyncType.CAPTION_TEMPLATE -> serval.resources.getString(R.string.str_caption_template_sync_conflict_message_delete_app)
        CloudSyncType.CAPTION_DICTIONARY -> serval.resources.getString(R.string.str_dictionary_sync_conflict_message_delete_app)
    }
    val viewModel = DictionarySyncCompeCustomViewModel(customView)
    viewModel.setDictionaryTitle(title)
    viewModel.setLocalDateTime(null)
    viewModel.setCloudDateTime(info.second)
    return createConfirmDialog(
        R.string.str_dictionary_sync_conflict_delete_server,
        R.string.str_dictionary_sync_conflict_override_from_sever,
        customView,
        listener,
        serval
    )
}

/**
 * For a record changed on both sides: both dates are shown. The positive button overwrites from
 * the app and the negative button overwrites from the server.
 */
fun createConfirmModifiedModifiedDialog(
    syncType: CloudSyncType,
    info: Pair<String, Date>,
    title: String?,
    lastUpdate: Date?,
    listener: DialogInterface.OnClickListener
): DialogBuilder {
    val serval = ServalApplication.getInstance()
    val customView = LayoutInflater.from(serval).inflate(R.layout.dictionary_sync_compe_dialog, null)
    val cloudSyncDialogMessageTextView = customView.findViewById<TextView>(R.id.sync_dialog_message)
    cloudSyncDialogMessageTextView.text = when (syncType) {
        CloudSyncType.FTP_UPLOAD_PRESET -> serval.resources.getString(R.string.str_ftp_settings_sync_conflict_message_update)
        CloudSyncType.IPTC_METADATA_PRESET -> serval.resources.getString(R.string.str_iptc_preset_sync_conflict_message_update)
        CloudSyncType.CAPTION_TEMPLATE -> serval.resources.getString(R.string.str_caption_template_sync_conflict_message_update)
        CloudSyncType.CAPTION_DICTIONARY -> serval.resources.getString(R.string.str_dictionary_sync_conflict_message_update)
    }
    val viewModel = DictionarySyncCompeCustomViewModel(customView)
    viewModel.setDictionaryTitle(title)
    viewModel.setLocalDateTime(lastUpdate)
    viewModel.setCloudDateTime(info.second)
    return createConfirmDialog(
        R.string.str_dictionary_sync_conflict_override_from_app,
        R.string.str_dictionary_sync_conflict_override_from_sever,
        customView,
        listener,
        serval
    )
}

/**
 * For a record changed in the app but deleted in the cloud: only the local date is shown. The
 * positive button overwrites from the app and the negative button deletes in the app.
 */
fun createConfirmDeleteModifiedDialog(
    syncType: CloudSyncType,
    title: String?,
    lastUpdate: Date?,
    listener: DialogInterface.OnClickListener
): DialogBuilder {
    val serval = ServalApplication.getInstance()
    val customView = LayoutInflater.from(serval).inflate(R.layout.dictionary_sync_compe_dialog, null)
    val cloudSyncDialogMessageTextView = customView.findViewById<TextView>(R.id.sync_dialog_message)
    cloudSyncDialogMessageTextView.text = when (syncType) {
        CloudSyncType.FTP_UPLOAD_PRESET -> serval.resources.getString(R.string.str_ftp_settings_sync_conflict_message_server)
        CloudSyncType.IPTC_METADATA_PRESET -> serval.resources.getString(R.string.str_iptc_preset_sync_conflict_message_server)
        CloudSyncType.CAPTION_TEMPLATE -> serval.resources.getString(R.string.str_caption_template_sync_conflict_message_server)
        CloudSyncType.CAPTION_DICTIONARY -> serval.resources.getString(R.string.str_dictionary_sync_conflict_message_delete_server)
    }
    val viewModel = DictionarySyncCompeCustomViewModel(customView)
    viewModel.setDictionaryTitle(title)
    viewModel.setLocalDateTime(lastUpdate)
    viewModel.setCloudDateTime(null)
    return createConfirmDialog(
        R.string.str_dictionary_sync_conflict_override_from_app,
        R.string.str_dictionary_sync_conflict_delete_app,
        customView,
        listener,
        serval
    )
}

/**
 * Wraps a confirm dialog in a non-cancelable notice for the given sync type. OK first removes that
 * type's activities and only then queues the confirm dialog, with a null display name, so the
 * conflict choice comes after those screens have closed.
 */
fun createSyncConflictMessageDialog(
    confirmDialogBuilder: DialogBuilder,
    syncType: CloudSyncType
): DialogBuilder {
    val serval = ServalApplication.getInstance()
    val message = when (syncType) {
        CloudSyncType.FTP_UPLOAD_PRESET -> serval.resources.getString(R.string.str_ftp_settings_edit_sync_conflict_message)
        CloudSyncType.IPTC_METADATA_PRESET -> serval.resources.getString(R.string.str_iptc_preset_edit_sync_conflict_message)
        CloudSyncType.CAPTION_TEMPLATE -> serval.resources.getString(R.string.str_caption_template_edit_sync_conflict_message)
        CloudSyncType.CAPTION_DICTIONARY -> serval.resources.getString(R.string.str_dictionary_edit_sync_conflict_message)
    }
    return DialogBuilder(EnumPriority.LEVEL_4)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(
            serval,
            R.string.str_common_label_ok
        ) { _, _ ->
            ServalApplication.getInstance().activityManager.removeCloudSyncTypeActivities(syncType)
            DialogManager.getInstance().putDialog(null, confirmDialogBuilder)
        }
}

/**
 * The same listener gets both buttons, so it must tell them apart by the which argument
 * (BUTTON_POSITIVE or BUTTON_NEGATIVE). Back and outside taps are disabled, so one of the two
 * buttons must be chosen. Every sync type uses the dictionary title and the
 * DELETE_KEY_DICTIONARY_SYNC delete key.
 */
fun createConfirmDialog(
    positiveString: Int,
    negativeString: Int,
    customView: View,
    listener: DialogInterface.OnClickListener,
    context: Context
): DialogBuilder {
    return DialogBuilder(EnumPriority.LEVEL_4)
        .setTitle(
            context,
            R.string.str_dictionary_sync_conflict_title
        )
        .setView(customView)
        .setPositiveButton(
            context,
            positiveString,
            listener
        )
        .setNegativeButton(
            context,
            negativeString,
            listener
        )
        .setCancelable(false)
        .setDeleteKey(
            DELETE_KEY_DICTIONARY_SYNC
        )
}
