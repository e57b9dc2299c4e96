/*
 * Runs the IPTC preset list screen: it binds the adapter to the list, shows or hides the
 * empty-state instruction, shows the last sync date, and swaps the manual sync button for a
 * progress animation while a sync runs. One IptcPresetManager feeds IptcListDAO, which both the
 * adapter and the shared IptcListCloudSync singleton use. Sync progress comes back as local
 * broadcasts, which move the progress view and reload the list. The init block builds the views
 * first; onResume then registers the receiver and starts a sync, onPause unregisters it, and
 * onDestroy closes the manager and cancels the sync.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.DataSetObserver
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.Serializable

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcUtils
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncDAO
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isRequestAccessToken
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.PresetSortSetting
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper.EnumObjectSyncStatus
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.dictionary.SyncJobStatus
import jp.co.draratro.imagingedgemobile.transfer.iptc.preset.IptcPresetEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.cloudsync.IptcListCloudSync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [IptcListComposable]
 * @param [activity] menuを表示するActivity
 */
class IptcListComposable(activity: IptcListActivity) : AbstractComposable(activity) {
    /**
     * This manager backs the DAO for the whole screen and is closed in onDestroy; the import path
     * opens its own short-lived manager instead.
     */
    private val mIptcPresetManager = IptcPresetManager(mActivity)
    /**
     * The adapter and any IptcListCloudSync instance created in startAutoSync both use this DAO.
     */
    private val mIptcListDAO = IptcListDAO(mIptcPresetManager)
    private val mCloudSyncDAO: CloudSyncDAO = CloudSyncDAO()
    /**
     * Assigned in initializeView from the progress view's background, so it is set before
     * updateProgressView can run.
     */
    private lateinit var mProgressAnimation: AnimationDrawable

    /**
     * Deleting a preset starts a sync; startAutoSync does nothing when the region or signing
     * checks fail or no access token is available.
     */
    internal val mAdapter: IptcListAdapter = IptcListAdapter(mActivity, mDisplayName, mIptcListDAO, mActivity, object : IptcListAdapter.IptcListDeleteListener {
        override fun onDelete() = startAutoSync()
    })
    /**
     * These initializers call findViewById, so the activity's content view must already be set
     * when this composable is built.
     */
    private val mCreateInstructionLayout = mActivity.findViewById<LinearLayout>(R.id.iptc_create_instruction_text)
    private val mListView: ListView = mActivity.findViewById(R.id.iptc_list)
    internal val mLastSyncDateText: TextView = mActivity.findViewById(R.id.text_last_sync_date)
    private val mSyncButton: ImageButton = mActivity.findViewById(R.id.button_manual_sync)
    private val mProgressView: ImageView = mActivity.findViewById(R.id.view_progress_sync)
    private var mPresetSortSetting: PresetSortSetting? = null

    /**
     * Registered only between onResume and onPause, so events sent while the screen is paused are
     * not received.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {
        override fun onReceive(context: Context?, intent: Intent) {
            DebugLogger.d()

            when (intent.action) {
                "DICTIONARY_FETCH_EVENT" -> {
                    // 取得イベントが通知
                    when (getSerializableDictionaryFetchEvent(intent)) {
                        // START_SYNC shows the progress animation, DELETE_LOCAL and DOWNLOAD
                        // refresh the list, and every other event is ignored.
                        EnumDictionaryFetchEvent.START_SYNC -> updateProgressView(true)
                        EnumDictionaryFetchEvent.DELETE_LOCAL, EnumDictionaryFetchEvent.DOWNLOAD -> mAdapter.updateList()
                        else -> {}
                    }
                }
                "DICTIONARY_FETCH_RESULT" -> {
                    // 取得結果が通知
                    updateProgressView(false)
                    // Any result, even one that cannot be read, first hides the progress view and
                    // reloads the list.
                    mAdapter.loadIptcList()
                    // A null result stops here, after the progress view and list are already
                    // reset.
                    val res = getSerializableDictionaryFetchResult(intent) as EnumDictionaryFetchResult?
                    if (res != null) {
                        when (res) {
                            EnumDictionaryFetchResult.FINISH_CLOUD_SYNC -> {
                                // クラウド同期の実行結果が通知された場合は、最終同期日を更新する
                                updateLastCloudSyncDate()
                            }
                            else -> {
                                // Results other than FINISH_CLOUD_SYNC go to
                                // onReceiveDictionaryFetchResult instead of updating the sync
                                // date.
                                onReceiveDictionaryFetchResult(res)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Views are wired before the sort setting is created; the sort listener only calls
     * mAdapter.updateList.
     */
    init {
        initializeView()
        initializePresetSortSetting()
    }

    private fun initializeView() {
        mProgressView.setBackgroundResource(R.drawable.ic_progress)
        // The cast needs ic_progress to be an AnimationDrawable, or it throws here while the
        // object is being built.
        mProgressAnimation = mProgressView.background as AnimationDrawable

        // Each adapter change refreshes both the empty-state instruction and the last sync date.
        mAdapter.registerDataSetObserver(
            object : DataSetObserver() {
                override fun onChanged() {
                    super.onChanged()
                    // 定型文がなければ作成方法を示す文字列を表示
                    updateCreateInstructionTextVisibility()
                    updateLastCloudSyncDate()
                }
            }
        )

        mListView.adapter = mAdapter
        mListView.onItemClickListener = object : OnNoneDoubleItemClickListener() {
            override fun onNoneDoubleItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // 選択した定型文を編集エディタで開く
                val preset = mAdapter.getItem(position)
                // A preset that is not ADDED is marked MODIFIED before the editor opens; an ADDED
                // preset keeps that status.
                if (preset.syncStatus != EnumObjectSyncStatus.ADDED.id) {
                    preset.syncStatus = EnumObjectSyncStatus.MODIFIED.id
                }
                startIptcPresetEditor(preset)
            }
        }
        mSyncButton.setOnClickListener {
            startAutoSync()
        }

        // This uses the same two checks as startAutoSync, so when either fails the manual sync
        // area is hidden and no sync starts automatically.
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            // マニュアル同期ボタン領域を非表示
            mActivity.findViewById<View>(R.id.sync_relative_layout).visibility = View.GONE
        }
    }

    private fun initializePresetSortSetting() {
        // Changing the sort order reloads the list from the adapter.
        mPresetSortSetting = PresetSortSetting(mActivity, object : PresetSortSetting.PresetSortSettingListener {
            override fun onPresetSortSettingChanged() {
                mAdapter.updateList()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter().apply {
            addAction("DICTIONARY_FETCH_EVENT")
            addAction("DICTIONARY_FETCH_RESULT")
        }
        // The receiver is registered before startAutoSync, so this screen can hear events the
        // fetch broadcasts.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)
        startAutoSync()
        // The list is reloaded on each resume, which also picks up broadcasts missed while paused.
        mAdapter.updateList()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
        super.onPause()
    }

    override fun onDestroy() {
        mIptcPresetManager.close()
        // Any existing sync is asked to cancel; the singleton is released only if it is IDLE,
        // otherwise it stays in place.
        IptcListCloudSync.instance?.mIsSyncCancel?.set(true)
        if (IptcListCloudSync.instance?.mSyncJobStatus == SyncJobStatus.IDLE) {
            IptcListCloudSync.release()
        }
        super.onDestroy()
    }

    /**
     * メニューリソースをMenuにインフレートします.
     * [AbstractComposable.onCreateOptionsMenu]のoverrideです.
     * @param [menu] メニュー
     * @return trueの時、メニューが正常に表示される
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Returning true makes the menu shown.
        mActivity.menuInflater.inflate(R.menu.iptc_list_activity, menu)
        return true
    }

    /**
     * [item]で指定したアイテムが選択されたときに処理を実行します.
     * [AbstractComposable.onOptionsItemSelected]のoverrideです.
     * @param [item] 選択されたメニューアイテム
     * @return trueの時、選択時の動作を完了し次の処理を行わない
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                mActivity.finish()
            }
            R.id.iptc_shortcut_edit -> {
                createNewPreset()
            }
            R.id.iptc_import -> {
                importPreset()
            }
            R.id.iptc_sort -> {
                showPresetSortSettingDialog()
            }
            else -> {}
        }
        // The base result is returned even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * ActivityのonActivityResultをOverrideし、[requestCode]に対応するリザルトを処理します.
     * @param [requestCode] ロードしたIptcFileのURIをActivity遷移先から取得する際のIntentRequestのユニークな値.
     * @param [resultCode] リクエストの実行が成功したか、失敗したか、あるいはどんな操作があったかをActivity遷移先から受け取る.
     * @param [data] Activityから受け取るデータ.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d()

        // Only results from the import picker started in importPreset are handled; other request
        // codes are ignored.
        if (requestCode != EnumRequestCode.IPTC_IMPORT_REQUEST.ordinal) {
            return
        }

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (data == null) {
            DebugLogger.w("onActivityResult return intent is null.")
            return
        }
        val uri = data.data
        if (uri == null) {
            DebugLogger.w("SAF selected file uri is null.")
            return
        }

        val resolver = mActivity.contentResolver
        val fileName = FileUtil.getFileName(resolver, uri)
        var iptcData: IptcData? = null
        // Only names whose extension matches ".xmp" with case ignored are parsed, e.g. "tag.XMP"
        // gives ".XMP" and is loaded, while "tag.txt" gives ".txt" and goes to the
        // unsupported-file dialog.
        if (!TextUtils.isEmpty(fileName) &&
            XMP_FILE_EXTENSION.equals(getFileExtension(fileName), true)) {
            iptcData = IptcUtils.loadXmpFile(resolver, uri)
        }
        if (iptcData != null) {
            // use closes this extra manager once the title check is done.
            IptcPresetManager(mActivity).use { presetManager ->
                val existsId = iptcData.presetId
                // An empty preset title falls back to the file name with its extension, e.g.
                // "studio.xmp".
                val title = if (iptcData.presetTitle != "") iptcData.presetTitle else fileName
                // If existPresetTitle reports a clash, an error dialog is shown instead of the
                // editor; otherwise the import opens as a new ADDED preset.
                if (presetManager.existPresetTitle(existsId, title)) {
                    showErrorDuplicateNameDialog(title)
                } else {
                    iptcData.syncStatus = EnumObjectSyncStatus.ADDED.id
                    startIptcPresetEditor(iptcData)
                }
            }
        } else {
            // This branch covers an empty file name, a wrong extension, and loadXmpFile returning
            // null.
            val errMsg = mActivity.getString(R.string.str_import_common_not_supported_file)
            showMessageDialog(errMsg)
        }
    }

    /**
     * 渡された[message]を表示するダイアログを表示します
     * @param [message] 表示するメッセージ
     */
    private fun showMessageDialog(message: String) {
        // A cancelable dialog with one OK button and no action, queued through DialogManager at
        // LEVEL_3 under this screen's display name.
        val builder = DialogBuilder(EnumPriority.LEVEL_3).setCancelable(true).setMessage(message).setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 同期ボタンとメッセージ領域の表示を切り替えます
     * @param [isProgress] trueは同期中の表示
     */
    internal fun updateProgressView(isProgress: Boolean) {
        // The sync button and the progress view are never visible together.
        mSyncButton.visibility = if (isProgress) View.GONE else View.VISIBLE
        mProgressView.visibility = if (isProgress) View.VISIBLE else View.GONE

        if (isProgress) {
            mProgressAnimation.start()
        } else {
            mProgressAnimation.stop()
        }
    }

    private fun startAutoSync() {
        // The same conditions that hide the sync area in initializeView also block syncing here.
        if (!SupportCountryUtil.isUnSupportUserSelectRegion() && !SupportCountryUtil.isUnSupportCountrySigning()) {
            if (isRequestAccessToken(mActivity, mDisplayName)) {
                DebugLogger.d(Thread.currentThread().name)
                // The singleton is created lazily with this screen's DAO; an existing instance is
                // reused as is.
                if (IptcListCloudSync.instance == null) {
                    IptcListCloudSync.instance = IptcListCloudSync(mIptcListDAO)
                }
                IptcListCloudSync.instance?.fetch()
            }
        }
    }

    /**
     * IPTCPresetが0になったらインストラクション文を表示する
     */
    private fun updateCreateInstructionTextVisibility() {
        if (mAdapter.isEmpty) {
            mCreateInstructionLayout.visibility = View.VISIBLE
        } else {
            mCreateInstructionLayout.visibility = View.GONE
        }
    }

    /**
     * 最終同期日を更新
     */
    internal fun updateLastCloudSyncDate() {
        // The date is read on Dispatchers.Default, off the main thread, and the TextView is set
        // only on Dispatchers.Main.
        CoroutineScope(Dispatchers.Default).launch {
            val date = mCloudSyncDAO.readLastCloudSyncDate(CloudSyncType.IPTC_METADATA_PRESET)
            // UIスレッドで変更
            withContext(Dispatchers.Main) {
                if (date != null) {
                    // In Android's DateFormat, "kk" gives hours from 01 to 24.
                    mLastSyncDateText.text = DateFormat.format("yyyy/MM/dd kk:mm:ss", date)
                } else {
                    // A null date means no IPTC sync has been recorded, so the not-synchronized
                    // text is shown.
                    mLastSyncDateText.setText(R.string.str_not_synchronized)
                }
            }
        }
    }

    /**
     * 定型文を新規作成します
     */
    private fun createNewPreset() {
        // The preset cap is 50: with 49 presets the editor opens, while with 50 or more the error
        // message gets 50 as its argument.
        if (mAdapter.count >= 50) {
            val errMsg = mActivity.getString(R.string.str_iptc_preset_error_max_number, 50)
            showMessageDialog(errMsg)
        } else {
            // A new empty IptcData is marked ADDED, like an imported preset.
            val iptcData = IptcData()
            iptcData.syncStatus = EnumObjectSyncStatus.ADDED.id
            startIptcPresetEditor(iptcData)
        }
    }

    /**
     * 定型文をインポートします
     */
    private fun importPreset() {
        // The same 50-preset cap is checked before the picker opens, so imports cannot go past it.
        if (mAdapter.count >= 50) {
            val errMsg = mActivity.getString(R.string.str_iptc_preset_error_max_number, 50)
            showMessageDialog(errMsg)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                // Any MIME type can be picked; the .xmp check happens in onActivityResult.
                type = "*/*"
            }

            // The result comes back to onActivityResult under this request code's ordinal.
            mActivity.startActivityForResult(intent, EnumRequestCode.IPTC_IMPORT_REQUEST.ordinal)
        }
    }

    /**
     * IptcPresetEditViewerActivityを呼び出します
     * @param [iptcData] Activityで編集するIptcレコード
     */
    private fun startIptcPresetEditor(iptcData: IptcData) {
        val intent = Intent(mActivity, IptcPresetEditViewerActivity::class.java).apply {
            // The whole IptcData, with the sync status set by the caller, goes to the editor as a
            // Serializable extra.
            putExtra("ARGS_IPTC_PRESET_DTO_ID", iptcData as Serializable)
        }
        mActivity.startActivity(intent)
    }

    /**
     * 定型文のインポート時に、既に同じ名前の定型文が存在するときに表示されるエラーダイアログを呼び出します
     * @param [presetTitle] 定型文の名前
     */
    private fun showErrorDuplicateNameDialog(presetTitle: String) {
        // Unlike showMessageDialog, this builder is not made cancelable here, and the message
        // includes the clashing title.
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        dialogBuilder.setMessage(mActivity.getString(R.string.str_iptc_preset_error_duplicate_name, presetTitle))
        dialogBuilder.setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * 定型文並び替えダイアログを表示します
     */
    private fun showPresetSortSettingDialog() {
        // mPresetSortSetting is set in the init block, so this safe call only skips if that has
        // not run.
        mPresetSortSetting?.showPresetSortSettingDialog(mDisplayName)
    }

    companion object {
        /**
         * Includes the dot, to match what getFileExtension returns.
         */
        private const val XMP_FILE_EXTENSION = ".xmp"

        /**
         * ファイルパスの拡張子を返します（"."を含む）
         * @param [filename] ファイルパス
         * @return 拡張子を返します(拡張子がない場合は""を返す)
         */
        private fun getFileExtension(filename: String): String {
            // Examples: "photo.xmp" gives ".xmp", "a.b.xmp" gives ".xmp", ".xmp" gives the whole
            // name ".xmp" because the dot is at index 0, and "README" gives "".
            var ret = ""
            val index = filename.lastIndexOf('.')
            if (index != -1) {
                ret = if (index == 0) { // .から始まるファイル名の場合はファイル名全体を返す
                    filename
                } else {
                    filename.substring(index)
                }
            }
            return ret
        }
    }
}
