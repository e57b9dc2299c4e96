/*
 * Runs the caption template list screen. It binds a list view to an adapter that reads from a
 * template DAO, and it opens the dialogs to create, rename, copy or delete a template. Each change
 * gets a sync status before it is stored in the DAO. After every stored change, on each resume and
 * when the manual sync button is pressed, it starts the shared cloud sync, but only if the region
 * and signing checks pass and isRequestAccessToken returns true. Local broadcasts, received only
 * between onResume and onPause, drive the progress animation, refresh the list and update the
 * last-sync date. After a configuration change the layout is set again, so every view is bound
 * again.
 */
package jp.co.draratro.imagingedgemobile.transfer.template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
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

import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.caption.template.cloudsync.CaptionTemplateCloudSync
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncDAO
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isRequestAccessToken
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.PresetSortSetting
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.template.common.EnumProcessingCategory
import jp.co.draratro.imagingedgemobile.transfer.template.factory.CreateDialogFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mActivity and mDisplayName are not declared in this class and are used throughout. mDisplayName
 * is the key under which every dialog is queued in DialogManager.
 */
@Suppress("DEPRECATION")
class CaptionTemplateComposable(activity: CaptionTemplateListActivity) : AbstractComposable(activity) {

    /**
     * This DAO instance is shared by the list adapter, the copy-name creator and the update and
     * delete paths, so a write made here shows up in the adapter's next updateList.
     */
    private var mTemplateDAO: CaptionTemplateDAO = CaptionTemplateDAO()
    internal val mListAdaptor: CaptionTemplateListAdapter
    /**
     * Both lateinit views are assigned in setupBindObject. That method must run before
     * updateProgressView or updateCreateInstructionTextVisibility, or they throw an
     * uninitialized-property error.
     */
    private lateinit var mCreateInstructionLayout: LinearLayout
    private lateinit var mProgressAnimation: AnimationDrawable
    private val mCloudSyncDAO: CloudSyncDAO
    private var mMenuCallback: CaptionTemplateListAdapter.ListAdapterCallback? = null
    /**
     * Stays null only until init calls initializePresetSortSetting. The sort menu item reaches it
     * through a safe call.
     */
    private var mPresetSortSetting: PresetSortSetting? = null

    /**
     * Callbacks handed to CreateDialogFactory each time a create, title-edit or copy dialog is
     * shown.
     */
    private val mCreateCallback = object : CreateDialogFactory.Callback {
        override fun afterTextChanged(inputTitle: String) {
            // Keeps OK disabled while the title is empty. For example, "" disables the button and
            // "A" enables it. The button found is the one on DialogManager's current dialog.
            if (TextUtils.isEmpty(inputTitle)) {
                setOkButtonEnabled(false)
            } else {
                setOkButtonEnabled(true)
            }
        }

        // OK on the dialog goes through doUpdate, so the duplicate-title check, the status
        // marking, the sync and the refresh all run.
        override fun afterTapPositive(beforeDto: CaptionTemplateDTO?, afterDto: CaptionTemplateDTO?, category: EnumProcessingCategory) = doUpdate(beforeDto, afterDto, category)
        override fun afterTapNegative() {}
        // Copy names are derived from the templates currently held by the shared DAO.
        override fun getTemplateName(baseTitle: String): String = CopyCaptionTemplateNameCreator(mTemplateDAO).getCopyName(baseTitle)
    }

    /**
     * The adapter must exist before setupBindObject assigns it to the list view.
     * mBroadcastReceiver is declared below this block, so it is only initialized after the block
     * runs, and init must not reach it.
     */
    init {
        mListAdaptor = CaptionTemplateListAdapter(activity, mDisplayName, mTemplateDAO)
        mCloudSyncDAO = CloudSyncDAO()
        setupBindObject()
        setupListener()
        initializePresetSortSetting()
    }

    /**
     * Sync and refresh run only when updateCaptionTemplate returns true. A rejected duplicate
     * title leaves the list and the cloud untouched.
     */
    private fun doUpdate(beforeDto: CaptionTemplateDTO?, afterDto: CaptionTemplateDTO?, category: EnumProcessingCategory) {
        if (updateCaptionTemplate(beforeDto, afterDto, category)) {
            startAutoSync()
            mListAdaptor.updateList()
        }
    }

    override fun onStart() {
        super.onStart()
        DebugLogger.d()

        // The date is read again on every start, so a sync finished while the screen was hidden is
        // still shown.
        updateLastCloudSyncDate()
    }

    override fun onResume() {
        super.onResume()
        DebugLogger.d()

        // Listens for exactly the two actions handled in mBroadcastReceiver. Registration is
        // paired with the unregister in onPause.
        val intentFilter = IntentFilter()
        intentFilter.addAction("DICTIONARY_FETCH_EVENT")
        intentFilter.addAction("DICTIONARY_FETCH_RESULT")
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, intentFilter)

        // Each resume starts a sync attempt and reloads the list from the DAO.
        startAutoSync()
        mListAdaptor.updateList()
    }

    override fun onPause() {
        DebugLogger.d()

        // Once unregistered, no result broadcast can hide the progress icon, so it is reset here.
        // This leaves the sync button visible on return.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
        updateProgressView(false)
        super.onPause()
    }

    override fun onDestroy() {
        DebugLogger.d()

        // Raises the cancel flag on the shared sync object, if one was ever created, so a running
        // sync can stop after the screen is gone.
        mTemplateDAO.onDestroy()
        CaptionTemplateCloudSync.instance?.let { cloudSync ->
            cloudSync.mIsSyncCancel?.set(true)
        }

        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        DebugLogger.d()
        mActivity.menuInflater.inflate(R.menu.captiontemplate_list_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        DebugLogger.d()
        when (item.itemId) {
            android.R.id.home -> mActivity.finish()
            // -1 is only a placeholder position. For NEW_CREATE, contactCreateDialog never reads
            // it.
            R.id.captiontemplate_create -> contactCreateDialog(-1, EnumProcessingCategory.NEW_CREATE)
            R.id.template_sort -> showPresetSortSettingDialog()
        }
        // The super result is returned whether or not the item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Setting the layout again creates new views, so the saved view references and the
        // listeners have to be bound again.
        mActivity.setContentView(R.layout.captiontemplate_list_activity)
        setupBindObject()
        setupListener()

        // The new layout starts with its own default visibility for the instruction text, so it is
        // set again from the adapter's current contents.
        updateCreateInstructionTextVisibility()
    }

    private fun setupBindObject() {
        mCreateInstructionLayout = mActivity.findViewById(R.id.caption_create_instruction_text)
        val listView = mActivity.findViewById<ListView>(R.id.captiontemplate_list)
        listView.adapter = mListAdaptor
        // Tapping a row opens the editor for that template. The listener base class is used to
        // filter out double taps.
        listView.onItemClickListener = object : OnNoneDoubleItemClickListener() {
            override fun onNoneDoubleItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                startCaptionEditActivity(position)
            }
        }
        mActivity.findViewById<ImageButton>(R.id.button_manual_sync).setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                startAutoSync()
            }
        })
        val progressView = mActivity.findViewById<ImageView>(R.id.view_progress_sync)
        progressView.setBackgroundResource(R.drawable.ic_progress)
        // The ic_progress background is expected to be an AnimationDrawable; any other drawable
        // type fails this cast.
        mProgressAnimation = progressView.background as AnimationDrawable

        // These are the same conditions that make startAutoSync return early, so the controls are
        // hidden in exactly the cases where syncing is off.
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            // hide the synchronisation controls
            mActivity.findViewById<View>(R.id.sync_relative_layout).visibility = View.GONE
        }
    }

    /**
     * The progress icon and the manual sync button are never visible together. The animation runs
     * only while the icon is shown.
     */
    internal fun updateProgressView(isProgress: Boolean) {
        mActivity.findViewById<ImageView>(R.id.view_progress_sync).visibility = if (isProgress) View.VISIBLE else View.GONE
        mActivity.findViewById<ImageButton>(R.id.button_manual_sync).visibility = if (isProgress) View.GONE else View.VISIBLE
        if (isProgress) {
            mProgressAnimation.start()
        } else {
            mProgressAnimation.stop()
        }
    }

    internal fun updateLastCloudSyncDate() {
        val lastSyncDateView = mActivity.findViewById<TextView>(R.id.text_last_sync_date)
        // The DAO read runs on a background dispatcher, and the text view is updated on the main
        // thread. A null date means no sync has been recorded, which shows the "not synchronized"
        // string.
        CoroutineScope(Dispatchers.Default).launch {
            val date = mCloudSyncDAO.readLastCloudSyncDate(CloudSyncType.CAPTION_TEMPLATE)
            withContext(Dispatchers.Main) {
                if (date != null) {
                    lastSyncDateView.text = DateFormat.format("yyyy/MM/dd kk:mm:ss", date)
                } else {
                    lastSyncDateView.setText(R.string.str_not_synchronized)
                }
            }
        }
    }

    /**
     * Returns silently in unsupported regions or signings. Otherwise the single shared
     * CaptionTemplateCloudSync is created on first use and reused for every later call.
     */
    private fun startAutoSync() {
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) return

        if (isRequestAccessToken(mActivity, mDisplayName)) {
            if (CaptionTemplateCloudSync.instance == null) {
                CaptionTemplateCloudSync.instance = CaptionTemplateCloudSync()
            }
            CaptionTemplateCloudSync.instance?.sync()
        }
    }

    /**
     * Row actions (rename, edit, copy, delete) all work from the adapter position. The data-set
     * observer keeps the empty-list instructions in step with every adapter change.
     */
    private fun setupListener() {
        val callback = object : CaptionTemplateListAdapter.ListAdapterCallback {
            override fun clickToTitleEdit(position: Int) {
                contactCreateDialog(position, EnumProcessingCategory.TITLE_EDIT)
            }

            override fun clickToEdit(position: Int) {
                startCaptionEditActivity(position)
            }

            override fun clickToCopy(position: Int) {
                contactCreateDialog(position, EnumProcessingCategory.COPY_CAPTION)
            }

            override fun clickToDelete(position: Int) {
                val dto = getCaptionTemplate(position)
                showDeleteDialog(dto)
            }
        }
        mMenuCallback = callback
        mListAdaptor.setCallback(callback)
        mListAdaptor.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                updateCreateInstructionTextVisibility()
            }
        })
    }

    private fun initializePresetSortSetting() {
        val listener = object : PresetSortSetting.PresetSortSettingListener {
            override fun onPresetSortSettingChanged() {
                mListAdaptor.updateList()
            }
        }
        mPresetSortSetting = PresetSortSetting(mActivity, listener)
    }

    /**
     * The instruction layout is visible only while the adapter has no items.
     */
    private fun updateCreateInstructionTextVisibility() {
        val empty = mListAdaptor.isEmpty
        if (!empty) {
            mCreateInstructionLayout.visibility = View.GONE
        } else {
            mCreateInstructionLayout.visibility = View.VISIBLE
        }
    }

    /**
     * The limit applies only to NEW_CREATE and COPY_CAPTION, since only those add a template. With
     * 50 templates in the DAO, a copy shows the max-number error, while a title edit still opens.
     */
    private fun contactCreateDialog(listPosition: Int, category: EnumProcessingCategory) {
        if (mTemplateDAO.templateList.size >= MAX_VALUE_OF_CAPTION_TEMPLATE_LIST && (category == EnumProcessingCategory.NEW_CREATE || category == EnumProcessingCategory.COPY_CAPTION)) {
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                    .setMessage(
                            mActivity.getString(R.string.str_captiontemplate_max_number_error, MAX_VALUE_OF_CAPTION_TEMPLATE_LIST)
                    )
                    .setPositiveButton(mActivity, R.string.str_common_label_ok, null)
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            return
        }
        var dto: CaptionTemplateDTO? = null
        when (category) {
            // Rename and copy start from the selected template. A new template starts from null.
            EnumProcessingCategory.TITLE_EDIT, EnumProcessingCategory.COPY_CAPTION -> {
                dto = getCaptionTemplate(listPosition)
            }
            else -> {
            }
        }
        showCreateDialog(dto, category)
    }

    private fun showCreateDialog(dto: CaptionTemplateDTO?, category: EnumProcessingCategory) {
        val factory = CreateDialogFactory(mActivity, mDisplayName)
        factory.show(dto, category, mCreateCallback)
    }

    /**
     * Queued at LEVEL_4 priority. The confirmation message includes the template's title.
     */
    private fun showDeleteDialog(dto: CaptionTemplateDTO) {
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
                .setMessage(
                        mActivity.getString(R.string.str_caption_template_confirmation_delete, dto.title)
                )
                .setPositiveButton(mActivity, R.string.str_common_label_ok) { dialog, _ ->
                    // Remove it directly if it was only added locally.
                    if (dto.status == CloudSyncHelper.EnumObjectSyncStatus.ADDED) {
                        // A template still marked ADDED exists only locally, so it is removed
                        // outright. Any other template is kept, marked DELETED with a fresh
                        // modified date, and written back so the sync has a record of the
                        // deletion.
                        mTemplateDAO.remove(dto)
                    } else {
                        dto.modifiedDate = Date()
                        dto.status = CloudSyncHelper.EnumObjectSyncStatus.DELETED
                        mTemplateDAO.add(dto)
                    }
                    startAutoSync()
                    mListAdaptor.updateList()
                    dialog.dismiss()
                }
                .setNegativeButton(mActivity, R.string.str_common_label_cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * Assumes DialogManager's current dialog is the create dialog that raised the text-change
     * callback.
     */
    private fun setOkButtonEnabled(flag: Boolean) {
        val alertDialog = DialogManager.getInstance().currentDialog
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = flag
    }

    /**
     * A negative position has no row to edit, so a new-template dialog opens instead.
     */
    private fun startCaptionEditActivity(listPosition: Int) {
        if (listPosition < 0) {
            showCreateDialog(null, EnumProcessingCategory.NEW_CREATE)
            return
        }

        val captionTemplate = getCaptionTemplate(listPosition)
        val intent = Intent(mActivity, CaptionEditViewerActivity::class.java)
        // The whole DTO is put in the intent as the extra value, although the key name mentions an
        // ID.
        intent.putExtra("ARGS_CAPTION_TEMPLATE_DTO_ID", captionTemplate)
        mActivity.startActivity(intent)
    }

    private fun getCaptionTemplate(listPosition: Int): CaptionTemplateDTO {
        return mListAdaptor.getItem(listPosition)
    }

    /**
     * The duplicate check runs for every copy, and for other categories only when the title
     * changed. Renaming "A" to "A" skips the check, while copying "A" always runs it.
     */
    private fun updateCaptionTemplate(beforeDto: CaptionTemplateDTO?, afterDto: CaptionTemplateDTO?, category: EnumProcessingCategory): Boolean {
        // To check whether the same caption title already exists
        if ((category == EnumProcessingCategory.COPY_CAPTION || beforeDto?.mTitle != afterDto?.mTitle) &&
                mTemplateDAO.existsSameTitleCaption(beforeDto, afterDto, category)) {
            // The duplicate error is queued at LEVEL_3 and returns false, so doUpdate neither
            // syncs nor refreshes.
            val builder = DialogBuilder(EnumPriority.LEVEL_3)
                    .setMessage(
                            mActivity,
                            R.string.str_caption_template_error_duplicate_title_created
                    )
                    .setPositiveButton(mActivity, R.string.str_common_label_ok) { dialog, which -> dialog.dismiss() }
            DialogManager.getInstance().putDialog(mDisplayName, builder)
            return false
        }
        // A rename changes the existing object in place and marks it MODIFIED. New and copied
        // templates are the dialog's result object, marked ADDED, which is what lets delete remove
        // them outright before their first sync.
        val changedDto = if (EnumProcessingCategory.TITLE_EDIT == category) {
            beforeDto?.title = afterDto?.title
            beforeDto?.status = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED

            beforeDto
        } else {
            afterDto?.status = CloudSyncHelper.EnumObjectSyncStatus.ADDED

            afterDto
        }
        changedDto?.modifiedDate = Date()
        // An exception from add is only logged, and true is still returned, so doUpdate still
        // syncs and refreshes.
        try {
            mTemplateDAO.add(changedDto)
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
            return true
        }
        return true
    }

    private fun showPresetSortSettingDialog() {
        mPresetSortSetting?.showPresetSortSettingDialog(mDisplayName)
    }

    /**
     * Fetch events show the progress icon and reload the list only for DOWNLOAD and DELETE_LOCAL,
     * the events that change local data. A fetch result always hides the icon and reloads the
     * list. It then either refreshes the last-sync date on FINISH_CLOUD_SYNC or passes the result
     * to onReceiveDictionaryFetchResult.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {
        override fun onReceive(context: Context?, intent: Intent) {
            DebugLogger.d()
            when (intent.action) {
                "DICTIONARY_FETCH_EVENT" -> {
                    (getSerializableDictionaryFetchEvent(intent) as? EnumDictionaryFetchEvent)?.let { fetchEvent ->
                        updateProgressView(true)
                        if (fetchEvent == EnumDictionaryFetchEvent.DOWNLOAD ||
                                fetchEvent == EnumDictionaryFetchEvent.DELETE_LOCAL) {
                            mListAdaptor.updateList()
                        }
                    }
                }
                "DICTIONARY_FETCH_RESULT" -> {
                    updateProgressView(false)
                    mListAdaptor.updateList()
                    (getSerializableDictionaryFetchResult(intent) as EnumDictionaryFetchResult?)?.let { fetchResult ->
                        if (fetchResult == EnumDictionaryFetchResult.FINISH_CLOUD_SYNC) {
                            updateLastCloudSyncDate()
                        } else {
                            onReceiveDictionaryFetchResult(fetchResult)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Upper bound on the DAO's template list size, checked before any create or copy. It is
         * also inserted into the error message.
         */
        private const val MAX_VALUE_OF_CAPTION_TEMPLATE_LIST = 50
    }
}
