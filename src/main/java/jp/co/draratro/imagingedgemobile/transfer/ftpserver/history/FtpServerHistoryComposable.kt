/*
 * Shows the FTP import history in a list and explains failed entries on request. Construction
 * reloads the shared queue in FtpServerHistoryUtil from its stored items, binds the ListView, then
 * attaches a fresh FtpServerHistoryListAdapter and refreshes it. While the screen is resumed, a
 * receiver for the import-complete and import-error actions refreshes the adapter; it is
 * registered in onResume and unregistered in onPause. showErrorDetailDialog maps an item's import
 * state to a message, appends file paths for some states, and queues an OK dialog through
 * DialogManager.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumImportState

/**
 * FTP取り込み履歴を表示するActivityのComposableクラス
 */
class FtpServerHistoryComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * Assigned in bindViews during init, before anything reads it.
     */
    private lateinit var mListView: ListView
    /**
     * Assigned in updateList during init. The receiver reads it, which is only possible after
     * onResume registers the receiver.
     */
    private lateinit var mAdapter: FtpServerHistoryListAdapter

    // FTP取込受信レシーバー
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any of the registered actions triggers the same full refresh; the intent's contents
            // are ignored.
            mAdapter.update()
        }
    }


    /**
     * The order matters: the queue is loaded first, and updateList needs mListView from bindViews.
     * Both lateinit fields are set before construction ends.
     */
    init {
        initialize()
        bindViews()
        updateList()
    }

    override fun onResume() {
        // Refreshes on every resume, since imports finishing while paused are missed by the
        // unregistered receiver.
        super.onResume()
        // リストを更新
        mAdapter.update()
        // ブロードキャスト受信開始
        val intentFilter = IntentFilter().apply {
            addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_COMPLETE")
            addAction("jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_ERROR_OCCURRED")
        }
        // From Android 14, apps targeting it must pass an export flag for runtime receivers.
        // RECEIVER_EXPORTED also lets broadcasts from other apps through.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        }else{
            @Suppress("UnspecifiedRegisterReceiverFlag")
            mActivity.registerReceiver(mBroadcastReceiver, intentFilter)
        }
    }

    override fun onPause() {
        // Unregistering a receiver that is not registered throws, so this relies on each pause
        // following a resume that registered it.
        super.onPause()
        // ブロードキャスト受信停止
        mActivity.unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * 初期化。取込履歴をキューに読み込みます
     */
    private fun initialize() {
        val ftpServerHistoryUtil = FtpServerHistoryUtil.instance
        //FTPのリスト情報取得
        val ftpServerHistoryItems = ftpServerHistoryUtil.queuedFtpImportItems
        // Clear-then-addAll replaces the shared queue's contents with the stored history, so
        // repeated constructions do not duplicate items.
        if (ftpServerHistoryItems.isNotEmpty()) {
            ftpServerHistoryItems.clear()
        }
        ftpServerHistoryItems.addAll(ftpServerHistoryUtil.get())
    }



    /**
     * 取込履歴Viewをバインド
     */
    private fun bindViews() {
        mListView = mActivity.findViewById<View>(R.id.ftp_history_list) as ListView
    }

    /**
     * エラーの詳細情報を表示するダイアログを表示
     *
     * @param item 対象の取込履歴
     */
    fun showErrorDetailDialog(item: FtpServerHistoryItem) {
        val errorString: String = getErrorString(item)
        // The dialog is queued under this screen's mDisplayName at LEVEL_3 priority rather than
        // shown directly.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(errorString)
        builder.setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 取込エラーの表示
     *
     * @param item　対象の取込履歴
     * @return 表示文字列
     */
    private fun getErrorString(item: FtpServerHistoryItem): String {
        val importState: EnumImportState? = item.importState
        // The initial 0 is never used, because the when's else branch covers every remaining
        // state, including null.
        var messageId = 0
        // Only CANCELED and ERROR_NOT_SUPPORTED_OTHER_MAKER replace this, so other states add
        // nothing after the message.
        var detail: String? = ""
        when (importState) {
            EnumImportState.ERROR_STORAGE -> {
                messageId = R.string.str_ftp_server_history_storage_full
            }
            EnumImportState.ERROR_FILE_FAILED -> {
                messageId = R.string.str_ftp_server_history_error_snack_bar_text
            }
            EnumImportState.ERROR_WIRELESS -> {
                messageId = R.string.str_ftp_server_history_wireless_offline
            }
            EnumImportState.ERROR_TIMEOUT -> {
                messageId = R.string.str_ftp_server_history_import_timeout
            }
            EnumImportState.CANCELED -> {
                messageId = R.string.str_ftp_server_history_import_cancled
                detail = getErrorFilePath(item)
            }

            // 未対応ファイルエラー
            EnumImportState.ERROR_NOT_SUPPORTED_RAW -> {
                messageId = R.string.str_ftp_server_history_not_support_raw_file
            }
            EnumImportState.ERROR_NOT_SUPPORTED_HEIF -> {
                messageId = R.string.str_ftp_server_history_not_support_heif_file
            }
            EnumImportState.ERROR_NOT_SUPPORTED_OTHER_MAKER -> {
                // Shares its message with ERROR_NOT_SUPPORTED_OTHER but also lists the affected
                // file paths.
                messageId = R.string.str_ftp_server_history_not_support_other_file
                detail = getErrorFilePath(item)
            }
            EnumImportState.ERROR_NOT_SUPPORTED_OTHER -> {
                messageId = R.string.str_ftp_server_history_not_support_other_file
            }
            else -> messageId = R.string.str_ftp_server_history_import_error
        }
        // For example, a CANCELED item whose photo resolves yields the cancel message, a blank
        // line, and then the photo's path.
        return mActivity.getString(messageId) + detail
    }

    /**
     * 取込エラーのファイルパス
     *
     * @param item 対象の取込履歴
     * @return 表示文字列
     */
    private fun getErrorFilePath(item: FtpServerHistoryItem): String {
        val mPhotoFilePath: String = item.getPhotoFilePath()
        // If the photo's document file cannot be created, no paths are returned at all, even when
        // a voice file exists.
        val photoFile: DocumentFile = FileUtil.createDocumentFile(mPhotoFilePath) ?: return ""
        // trimIndent drops the first and last blank lines and the common indent, leaving two
        // newlines followed by the photo path.
        var detail = """
            
            
            ${MediaStoreUtil.getFilePathFromUri(photoFile.uri)}
            """.trimIndent()
        // The voice path is appended only when one is recorded and its document file resolves.
        if (!TextUtils.isEmpty(item.getVoiceFilePath())) {
            val voiceFilePath: String = item.getVoiceFilePath()
            val voiceFile: DocumentFile? = FileUtil.createDocumentFile(voiceFilePath)
            if (voiceFile != null) {
                detail = """
                    $detail
                    
                    ${MediaStoreUtil.getFilePathFromUri(voiceFile.uri)}
                    """.trimIndent()
            }
        }
        return detail
    }

    /**
     * Each call builds a new adapter and replaces the one on the list; it is called only from
     * init.
     */
    private fun updateList() {
        mAdapter = FtpServerHistoryListAdapter(mActivity, this)
        mListView.adapter = mAdapter
        mAdapter.update()
    }
}
