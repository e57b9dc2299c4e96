/*
 * Drives the dictionary list screen by connecting a list view of user dictionaries to
 * DictionaryDAO, to dialogs that create, rename and delete dictionaries, and to a cloud sync area.
 * User edits go through the DAO, then updateAdapter refreshes the list and startAutoSync may call
 * DictionaryListFetchRepository.fetch. Progress and results come back as local broadcasts, which
 * update the spinner, the list and the last sync label. The receiver is registered only between
 * onResume and onPause, so this screen does not see sync events while it is paused, and onPause
 * resets the spinner. One AntiRapidFire instance throttles both the create menu item and the
 * manual sync button.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText

import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.EnumDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchEvent
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.getSerializableDictionaryFetchResult
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.isRequestAccessToken
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.showErrorDialog
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryListFetchRepository
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDAO
import jp.co.draratro.imagingedgemobile.transfer.dictionary.IgnoreCarriageReturnFilter
import jp.co.draratro.imagingedgemobile.transfer.dictionary.SyncJobStatus
import jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist.WordListActivity

/**
 * Define Composable of Dictionary list
 *
 * @param activity DictionaryListActivity
 */
class DictionaryListComposable(
    activity: DictionaryListActivity,
    private val mBinding: DictionaryListActivityBinding
) : AbstractComposable(activity), DictionaryListAdapter.SelectClickListener, View.OnClickListener {

    /*---------------------------------------------------------------------------*
     *   const variable definition
     *---------------------------------------------------------------------------*/
    companion object {
        /**
         * Delete key set on the title and duplicate-error dialogs and passed to showErrorDialog;
         * onPause passes it to DialogManager.delete together with this display name.
         */
        private const val DELETE_KEY_DICTIONARY_COMPOSABLE = "DELETE_KEY_DICTIONARY_COMPOSABLE"
        /**
         * Separate key for the processing spinner, so showProgressBar and stopProgress address
         * only that spinner and not the other dialogs.
         */
        private const val DELETE_KEY_DICTIONARY_COMPOSABLE_PROGRESS = "DELETE_KEY_DICTIONARY_COMPOSABLE_PROGRESS"
    }

    /*---------------------------------------------------------------------------*
     *   inner class  definition
     *---------------------------------------------------------------------------*/
    private class AntiRapidFire {
        /**
         * Start of the current throttle window. The constructor sets it to creation time, so
         * approve also refuses calls in the first mAntiTime milliseconds after construction.
         */
        private var mOldTime: Long = 0
        private var mAntiTime: Long

        constructor(antiTime: Long) {
            mOldTime = System.currentTimeMillis()
            mAntiTime = antiTime
        }

        /**
         * Returns true and opens a new window only when strictly more than mAntiTime ms have
         * passed since the last approved call; refused calls do not move the window. With 1000 and
         * creation at t=0: a call at 500 gives false, at 1200 gives true (window now 1200), at
         * 2200 gives false because 1000 is not greater than 1000, and at 2201 gives true.
         */
        fun approve(): Boolean {
            val current = System.currentTimeMillis()

            if (current - mOldTime > mAntiTime) {
                mOldTime = current
                return true
            }
            return false
        }
    }

    /*---------------------------------------------------------------------------*
     *   member valiable definition
     *---------------------------------------------------------------------------*/
    private var mIsActive: Boolean = false
    private var mIsProcessing: Boolean = false
    /**
     * Assigned each time a title dialog is built and read later by that dialog's button and show
     * handlers; reading it before any dialog is built throws UninitializedPropertyAccessException.
     */
    private lateinit var mEditText: EditText
    private val dictionaryListActivity: DictionaryListActivity
    private val mAdapter: DictionaryListAdapter
    private val mDictionaryDAO: DictionaryDAO
    private val mGenreListDAO: GenreListDAO
    /**
     * One throttle shared by the create menu item and the manual sync button, so a tap on either
     * one blocks both for the window.
     */
    private val mAntiRapidFire: AntiRapidFire
    private val mBroadcastReceiver: BroadcastReceiver
    private var mProgressAnimation: AnimationDrawable

    /*---------------------------------------------------------------------------*
     *   constructor definition
     *---------------------------------------------------------------------------*/
    init {
        dictionaryListActivity = activity
        mDictionaryDAO = DictionaryDAO()
        mGenreListDAO = GenreListDAO()
        // Window of 1000 ms, used by both onOptionsItemSelected and onClick.
        mAntiRapidFire = AntiRapidFire(1000)

        // Created once here; onResume registers it with LocalBroadcastManager for the two fetch
        // actions, and onPause unregisters it.
        mBroadcastReceiver = object : CloudSyncBroadcastReceiver(mActivity, mDisplayName) {
            override fun onReceive(context: Context?, intent: Intent) {
                DebugLogger.d()
                when (intent.action) {
                    "DICTIONARY_FETCH_EVENT" -> {
                        // When the event extra is missing, the result is null and the message is
                        // ignored; events other than the three handled below fall into the empty
                        // branch.
                        getSerializableDictionaryFetchEvent(intent)?.let {
                            when (it as EnumDictionaryFetchEvent) {
                                EnumDictionaryFetchEvent.START_SYNC -> {
                                    updateProgressView(true)
                                }
                                // Each downloaded or locally deleted item refreshes the list while
                                // the sync keeps running.
                                EnumDictionaryFetchEvent.DOWNLOAD, EnumDictionaryFetchEvent.DELETE_LOCAL -> {
                                    updateAdapter()
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    "DICTIONARY_FETCH_RESULT" -> {
                        // Update progress view
                        updateProgressView(false)
                        // Update Adapter
                        loadAdapter()
                        // Update view about last sync date
                        getSerializableDictionaryFetchResult(intent)?.let {
                            // The spinner and the list are refreshed for every result before this
                            // point. Only FINISH_CLOUD_SYNC also rewrites the last sync label;
                            // every other result goes to onReceiveDictionaryFetchResult.
                            when (it as EnumDictionaryFetchResult) {
                                EnumDictionaryFetchResult.FINISH_CLOUD_SYNC -> {
                                    updateLastCloudSyncDate()
                                }
                                else -> {
                                    onReceiveDictionaryFetchResult(it)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Set up progress indicator
        mBinding.syncRelativeLayout.buttonManualSync.setOnClickListener(this)
        val viewProgressSync = mBinding.syncRelativeLayout.viewProgressSync
        viewProgressSync.setBackgroundResource(R.drawable.ic_progress)
        // The cast throws ClassCastException unless R.drawable.ic_progress is an
        // AnimationDrawable; updateProgressView starts and stops this same instance.
        mProgressAnimation = viewProgressSync.background as AnimationDrawable

        // Set up adapter for listView
        mAdapter = DictionaryListAdapter(mActivity, mDictionaryDAO, this)
        // Must run after mAdapter is assigned, because it sets mAdapter on the list view.
        initializeListView()
        // Hide sync area
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            // Uses the same region checks that make startAutoSync return early; with the area
            // hidden, the manual sync button and therefore onClick cannot be reached.
            mBinding.syncRelativeLayout.syncRelativeLayout.visibility = View.GONE
        }
    }

    /**
     * Initialize listView for dictionary list
     */
    private fun initializeListView() {
        with(mBinding.dictionaryList) {
            // The instruction text replaces the list whenever the adapter reports no rows.
            emptyView = mBinding.dictionaryCreateInstructionText
            adapter = mAdapter

            setOnItemClickListener(object : OnNoneDoubleItemClickListener() {
                override fun onNoneDoubleItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    val intent = Intent(mActivity, WordListActivity::class.java)
                    // getItem may return null, and then the extra is put with a null id.
                    intent.putExtra("ARGS_DICTIONARY_ID", mAdapter.getItem(position)?.id)
                    mActivity.startActivity(intent)
                }
            })
        }
    }

    /**
     * Check if the number of registered dictionaries has reached the max
     *
     * @return Boolean
     */
    private fun exceedsUserDictionaryLimit(): Boolean {
        // Counts the rows the adapter holds, and the limit of 50 is inclusive. With 49 rows one
        // more may be created; at 50, createNewDictionary shows the limit error, which receives
        // the same number.
        return mAdapter.count >= 50
    }

    /*---------------------------------------------------------------------------*
     *   method override
     *---------------------------------------------------------------------------*/
    override fun onStart() {
        super.onStart()
        // Refreshes the label each time the screen starts, without waiting for a broadcast.
        updateLastCloudSyncDate()
    }

    /**
     * Register listener to detect dictionary fetching events and start auto sync
     */
    override fun onResume() {
        super.onResume()

        val intentFilter = IntentFilter()
        intentFilter.addAction("DICTIONARY_FETCH_EVENT")
        intentFilter.addAction("DICTIONARY_FETCH_RESULT")
        // Registered before startAutoSync runs, so broadcasts sent once a fetch begins find the
        // receiver in place.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(
            mBroadcastReceiver, intentFilter
        )
        mIsActive = true
        startAutoSync()
    }

    override fun onPause() {
        DialogManager.getInstance().run {
            // Uses the same delete key that the title dialogs and error dialogs carry.
            delete(mDisplayName, DELETE_KEY_DICTIONARY_COMPOSABLE)
        }
        // Dismisses any processing spinner before the screen leaves the foreground.
        stopProgress()
        mIsActive = false
        // After this no fetch events arrive, so the call below restores the sync button instead of
        // leaving the spinner running.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
        // Revert to normal sync button
        updateProgressView(false)
        super.onPause()
    }

    override fun onDestroy() {
        mAdapter.close()
        // The repository is held through static getInstance and release, so it can outlive this
        // screen. Setting mIsFetchCancel signals a running fetch, and the instance is released
        // only when mSyncJobStatus is IDLE; otherwise it stays set.
        DictionaryListFetchRepository.getInstance()?.mIsFetchCancel?.set(true)
        if (DictionaryListFetchRepository.getInstance()?.mSyncJobStatus === SyncJobStatus.IDLE) {
            DictionaryListFetchRepository.release()
        }
        super.onDestroy()
    }

    /**
     * Define options menu for dictionary list
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mActivity.menuInflater.inflate(R.menu.dictionary_list_activity, menu)
        return true
    }

    /**
     * Process the selected menu item
     *
     * @param item MenuItem
     * @return Boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns false when the create item is throttled; items not matched here go to the base
        // class.
        var isResult = true
        when (item.itemId) {
            R.id.dictionary_all_select -> {
                // changeSelectAll updates selection in the DAO, and the refresh that follows shows
                // it in the list.
                mDictionaryDAO.changeSelectAll(true)
                updateAdapter()
            }

            R.id.dictionary_all_unselect -> {
                mDictionaryDAO.changeSelectAll(false)
                updateAdapter()
            }

            R.id.dictionary_create -> {
                if (mAntiRapidFire.approve()) {
                    createNewDictionary()
                } else {
                    isResult = false
                }
            }

            android.R.id.home -> {
                mActivity.finish()
            }

            else -> {
                isResult = super.onOptionsItemSelected(item)
            }
        }
        return isResult
    }

    /*---------------------------------------------------------------------------*
     *   member methods definition
     *---------------------------------------------------------------------------*/
    private fun showProgressBar(title: String) {
        mIsProcessing = true
        ProgressSpinnerDialog.show(
            mActivity, null, title, DELETE_KEY_DICTIONARY_COMPOSABLE_PROGRESS, null
        )
    }

    @MainThread
    private fun createNewDictionary() {
        // Count registered user dictionary before creating new one
        if (exceedsUserDictionaryLimit()) {
            showErrorDialog(
                mActivity, mActivity.getString(
                    R.string.str_dictionary_max_number_error,
                    50
                ), DELETE_KEY_DICTIONARY_COMPOSABLE, mDisplayName
            )
        } else {
            showNewDictionaryTitleDialog()
        }
    }

    private fun showNewDictionaryTitleDialog() {
        // getTitleEditText returns the inflated layout; the EditText inside it is stored in
        // mEditText so the button and show handlers can read it later.
        val view: View = getTitleEditText()
        mEditText = view.findViewById(R.id.edit_title)
        // The positive button reads the text when clicked and passes it to saveNewData. The show
        // listener starts the button disabled, and addEditTextLister enables it only while the
        // field is non-empty, so an empty title cannot be submitted through it.
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setTitle(
                mActivity, R.string.str_dictionary_settings_create_dialog_title
            )
            .setView(view)
            .setPositiveButton(
                mActivity, R.string.str_dictionary_settings_menu_create
            ) { _: DialogInterface, _: Int ->
                run {
                    val text = mEditText.text.toString()
                    saveNewData(text)
                }
            }
            .setNegativeButton(mActivity, android.R.string.cancel, null)
            .setShowListener { dialog: DialogInterface ->
                KeyboardUtil.show(mActivity, mEditText)
                // Wiring happens only when the shown dialog is an AlertDialog, because getButton
                // belongs to that class.
                if (dialog is AlertDialog) {
                    addEditTextLister(mEditText, dialog)
                    // Disable positive button of create dialog
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
                }
            }
            .setDeleteKey(DELETE_KEY_DICTIONARY_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    @MainThread
    private fun saveNewData(title: String?) {
        // The duplicate check runs before any write; on a duplicate nothing is saved and no sync
        // is started.
        if (existSameTitleDictionary(title)) {
            // Show Error dialog
            showErrorDialog(
                mActivity, mActivity.getString(R.string.str_dictionary_settings_error_duplicated_dict_created),
                DELETE_KEY_DICTIONARY_COMPOSABLE, mDisplayName
            )
            return
        }

        // Save data
        registerDictionary(createDictionaryDTO(title))
        // createDictionaryDTO marks the new dictionary as selected; the list refreshes after the
        // DAO write, and then a sync is attempted.
        updateAdapter()
        startAutoSync()
    }

    private fun getTitleEditText(): View {

        // Make EditText in dialog
        @SuppressLint("InflateParams") val editView: View = LayoutInflater.from(mActivity).inflate(
            R.layout.common_dialog_input_title, null
        )
        // Limits titles to 40 characters. Assigning filters replaces any filters the layout set
        // instead of adding to them.
        val letterCountFilter = InputFilter.LengthFilter(40)

        (editView.findViewById<View>(R.id.edit_title) as EditText).apply {
            // Keeps the title on one line inside the dialog.
            setSingleLine(true)
            filters = arrayOf<InputFilter>(letterCountFilter)
        }

        return editView
    }

    /**
     * Add TextWatcher for EditText to detect changing status of contents to control displaying of
     * positive button
     *
     * @param editView EditText
     * @param dialog   AlertDialog
     */
    private fun addEditTextLister(editView: EditText, dialog: AlertDialog) {
        // Added before the length watcher, so both run on each edit of the field.
        editView.addTextChangedListener(IgnoreCarriageReturnFilter(editView))
        editView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Do nothing
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Do nothing
            }

            // Enable positive button of dialog only while contents is not empty
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Runs after every change, including deletion, so clearing the field disables the
                // button again: typing "A" enables it, and deleting that "A" disables it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = s.isNotEmpty()
            }
        })
    }

    /**
     * Serves both as the record to save and as the probe that the String overload of
     * existSameTitleDictionary passes to the DAO; isSelect is true so a new dictionary starts
     * selected.
     */
    private fun createDictionaryDTO(title: String?): DictionaryDTO {
        val newDictionary = DictionaryDTO()
        newDictionary.title = title
        newDictionary.isSelect = true
        return newDictionary
    }

    /**
     * Check if the same title exists
     *
     * @param title String
     * @return Boolean
     */
    private fun existSameTitleDictionary(title: String?): Boolean {
        // Wraps the title in a fresh DTO so both overloads end in DictionaryDAO.existSameTitle.
        return existSameTitleDictionary(createDictionaryDTO(title))
    }

    /**
     * Call DAO to check if the same title exists
     *
     * @param dictionaryDTO DictionaryDTO
     * @return Boolean
     */
    private fun existSameTitleDictionary(dictionaryDTO: DictionaryDTO): Boolean {
        return mDictionaryDAO.existSameTitle(dictionaryDTO)
    }

    private fun registerDictionary(dictionaryDTO: DictionaryDTO) {
        // The same DAO call handles creation (a fresh DTO) and renaming (an existing DTO with an
        // edited title).
        mDictionaryDAO.addOrUpdateDictionary(dictionaryDTO)
    }

    private fun showDuplicateErrorInEditing(
        dictionary: DictionaryDTO,
        beforeTitle: String
    ) {
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity.getString(R.string.str_dictionary_settings_error_duplicated_dict_created))
            .setPositiveButton(
                mActivity, android.R.string.ok
            ) { _: DialogInterface, _: Int ->
                run {
                    // Reopens the edit dialog with the same DTO, whose title already holds the
                    // rejected text, and with the original beforeTitle, so the next comparison is
                    // still against the stored title.
                    showEditDictionaryTitleDialog(dictionary, beforeTitle)
                }
            }
            .setDeleteKey(DELETE_KEY_DICTIONARY_COMPOSABLE)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    override fun showEditDictionaryTitleDialog(dictionary: DictionaryDTO, beforeTitle: String) {
        // Make EditText in dialog
        val view = getTitleEditText()
        mEditText = (view.findViewById<View>(R.id.edit_title) as EditText)
        (view.findViewById<View>(R.id.edit_title) as EditText).setText(dictionary.title)
        // Puts the cursor after the prefilled title.
        mEditText.setSelection(mEditText.text.length)

        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setTitle(
                mActivity, R.string.str_dictionary_settings_create_dialog_title
            )
            .setView(view)
            .setPositiveButton(
                mActivity, android.R.string.ok
            ) { _: DialogInterface?, _: Int ->
                run {
                    // Compares against beforeTitle and not dictionary.title, because after a
                    // duplicate error dictionary.title already holds the rejected text. Example:
                    // stored "Travel", the user types "Food", which already exists, and gets the
                    // error; the reopened dialog shows "Food", and changing it back to "Travel"
                    // gives false, so it saves without a duplicate check.
                    val isEditTitle = beforeTitle != mEditText.text.toString()
                    // Changes the passed DTO before validation; saveEditData decides whether it is
                    // written.
                    dictionary.title = mEditText.text.toString()
                    saveEditData(dictionary, isEditTitle, beforeTitle)
                }
            }
            .setNegativeButton(mActivity, android.R.string.cancel, null)
            .setShowListener { dialog: DialogInterface ->
                if (dialog !is AlertDialog) {
                    return@setShowListener
                }
                KeyboardUtil.show(mActivity, mEditText)
                addEditTextLister(mEditText, dialog)
                // Disable or active positive button based on length of contents
                val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                // Unlike in the create dialog, the button starts enabled when the prefilled title
                // is not empty.
                button.isEnabled = !TextUtils.isEmpty(mEditText.text)
            }
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * Update title of dictionary
     *
     * @param dictionary  DictionaryDTO
     * @param isEditTitle Boolean
     * @param beforeTitle String
     */
    @MainThread
    private fun saveEditData(
        dictionary: DictionaryDTO,
        isEditTitle: Boolean,
        beforeTitle: String
    ) {
        // Skips the duplicate check when the title is unchanged, so saving the current name never
        // raises the error; on a duplicate nothing is written and the list is redrawn.
        if (isEditTitle && existSameTitleDictionary(dictionary)) {
            // Show Error dialog
            showDuplicateErrorInEditing(dictionary, beforeTitle)
            updateAdapter()
            return
        }
        // Save data
        registerDictionary(dictionary)

        updateAdapter()
        startAutoSync()
    }

    /**
     * Changes select status of each dictionary
     */
    override fun changeSelectStatus(dictionaryId: String, isChecked: Boolean) {

        // Stores the checkbox state in the DAO before the list is redrawn.
        mDictionaryDAO.changeSelect(dictionaryId, isChecked)
        updateAdapter()
    }

    @UiThread
    override fun showDeleteMessage(dictionary: DictionaryDTO) {
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setMessage(mActivity.getString(R.string.str_dictionary_settings_confirmation_delete, dictionary.title))
            .setPositiveButton(
                mActivity.getString(android.R.string.ok)
            ) { _: DialogInterface, _: Int ->
                showProgressBar(mActivity.getString(R.string.str_common_label_processing))

                // Any status other than ADDED takes the deleteDictionaryPre branch.
                if (dictionary.status == CloudSyncHelper.EnumObjectSyncStatus.ADDED) {
                    // delete completely
                    mDictionaryDAO.deleteDictionaryTrue(dictionary.id)
                } else {
                    // delete because of status/FLAG
                    mDictionaryDAO.deleteDictionaryPre(dictionary.id)
                }
                updateAdapter()
                stopProgress()
                // As after creating and renaming, a sync is attempted after each deletion.
                startAutoSync()
            }
            .setNegativeButton(
                mActivity.getString(android.R.string.cancel), null
            )
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * stop showing progress bar
     */
    private fun stopProgress() {
        mIsProcessing = false

        ProgressSpinnerDialog.dismiss(DELETE_KEY_DICTIONARY_COMPOSABLE_PROGRESS)
    }

    /*---------------------------------------------------------------------------*
     *   Cloud sync
     *---------------------------------------------------------------------------*/
    private fun startAutoSync() {
        // Check if one of target countries is selected
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            // For unsupported regions no token request and no fetch happen at all.
            return
        }

        mActivity.let {
            // A fetch starts only when isRequestAccessToken returns true for this activity and
            // display name.
            if (isRequestAccessToken(it, mDisplayName)) {
                requestAccessToken()
            }
        }
    }

    private fun requestAccessToken() {
        DebugLogger.d(Thread.currentThread().name)
        // Creates the shared repository on first use with this screen's two DAOs; an existing
        // instance is reused unchanged, and fetch runs on whichever instance is current.
        if (DictionaryListFetchRepository.getInstance() == null) {
            DictionaryListFetchRepository.setInstance(DictionaryListFetchRepository(mGenreListDAO, mDictionaryDAO))
        }
        DictionaryListFetchRepository.getInstance()?.fetch()
    }

    /**
     * When click the manual sync button, this method bind with the event of click
     * button and process onClick event
     *
     * @param v View
     */
    override fun onClick(v: View) {
        // Uses the same throttle as the create item. There is no region check here, and the button
        // sits in the area that init hides under those conditions.
        if (mAntiRapidFire.approve()) {
            if (isRequestAccessToken(mActivity, mDisplayName)) {
                requestAccessToken()
            }
        }
    }

    /**
     * updateLastCloudSyncDate
     */
    internal fun updateLastCloudSyncDate() {
        // A null date means no sync is recorded, and the label shows str_not_synchronized.
        val cloudSyncDate = mDictionaryDAO.getLastCloudSyncDate()
        if (cloudSyncDate != null) {
            // In this pattern "kk" is hour of day from 1 to 24, so midnight prints as 24.
            mBinding.syncRelativeLayout.textLastSyncDate.text = DateFormat.format("yyyy/MM/dd kk:mm:ss", cloudSyncDate)
        } else {
            mBinding.syncRelativeLayout.textLastSyncDate.setText(R.string.str_not_synchronized)
        }
    }

    /**
     * updateProgressView
     */
    internal fun updateProgressView(isProgress: Boolean) {
        // The spinner and the manual sync button are never visible together; while a sync runs the
        // button is gone, so onClick cannot fire.
        mBinding.syncRelativeLayout.viewProgressSync.visibility = if (isProgress) View.VISIBLE else View.GONE
        mBinding.syncRelativeLayout.buttonManualSync.visibility = if (isProgress) View.GONE else View.VISIBLE
        if (isProgress) {
            // Starts the animation instance taken from the background in init.
            mProgressAnimation.start()
        } else {
            mProgressAnimation.stop()
        }
    }

    /**
     * Update list view of dictionaries
     */
    internal fun updateAdapter() {
        // Called after user edits and after DOWNLOAD or DELETE_LOCAL events.
        mAdapter.updateList()
    }

    /**
     * Load list view of active dictionaries
     */
    internal fun loadAdapter() {
        // Called only when a fetch result arrives, right after the spinner is hidden.
        mAdapter.loadActiveDictionaryList()
    }
}
