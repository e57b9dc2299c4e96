/*
 * Runs a screen that lists FTP upload settings. It fills a list adapter from FtpSettingController,
 * shows an instruction panel while the list is empty, and opens the create or edit screens from
 * the menu and from item taps. On resume it reloads the list, listens for local dictionary fetch
 * broadcasts and starts a cloud sync of FTP upload presets; on pause it stops listening. Sync
 * events swap the manual sync button for a progress animation and reload the list, and a finished
 * sync refreshes the last sync date, which is read off the main thread. The init block looks up
 * views before building the adapter, because setupFtpSettingList uses those views.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.DataSetObserver
import android.graphics.drawable.AnimationDrawable
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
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
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleItemClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.PresetSortSetting
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.cloudsync.FtpUploadPresetCloudSync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FtpSettingListActivityComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    /**
     * Used here only to read the last sync date for the FTP upload preset sync type.
     */
    private val mCloudSyncDAO = CloudSyncDAO()

    private lateinit var mSyncRelativeLayout: RelativeLayout
    private lateinit var mFtpSettingList: ListView
    private lateinit var mCreateInstructionLayout: LinearLayout
    private lateinit var mProgressAnimation: AnimationDrawable
    /**
     * Set once in init, so the sort dialog can only be shown after construction.
     */
    private var mPresetSortSetting: PresetSortSetting? = null
    /**
     * Registered in onResume and unregistered in onPause, so broadcasts arrive only while the
     * screen is in the foreground.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : CloudSyncBroadcastReceiver(
        mActivity, mDisplayName
    ) {
        override fun onReceive(context: Context?, intent: Intent) {
            DebugLogger.d()
            when (intent.action) {
                "DICTIONARY_FETCH_RESULT" -> {
                    // Every fetch result hides the progress view first, even when the result value
                    // can't be read from the intent.
                    updateProgressView(false)
                    (getSerializableDictionaryFetchResult(intent) as EnumDictionaryFetchResult?)?.let {
                        when (it) {
                            EnumDictionaryFetchResult.FINISH_CLOUD_SYNC -> {
                                updateLastCloudSyncDate()
                            }
                            else -> onReceiveDictionaryFetchResult(it)
                        }
                    }
                }
                "DICTIONARY_FETCH_EVENT" -> {
                    onReceiveDictionaryFetchEvent(intent)
                }
            }
        }

        private fun onReceiveDictionaryFetchEvent(intent: Intent) {
            // START_SYNC shows the progress view. DOWNLOAD and DELETE_LOCAL both reload the list
            // from the controller. Any other event is ignored.
            when (getSerializableDictionaryFetchEvent(intent)) {
                EnumDictionaryFetchEvent.START_SYNC -> {
                    updateProgressView(true)
                }
                EnumDictionaryFetchEvent.DOWNLOAD -> {
                    adapterUpdate()
                }
                EnumDictionaryFetchEvent.DELETE_LOCAL -> {
                    adapterUpdate()
                }
                else -> {
                }
            }
        }
    }

    private lateinit var mAdapter: FtpSettingListAdapter
    /**
     * The adapter calls this after a delete, and it starts a sync under the same region and token
     * checks as startAutoSync.
     */
    private val mSelectClickListener: FtpSettingListAdapter.SelectClickListener =
        object : FtpSettingListAdapter.SelectClickListener {
            override fun onDelete() {
                startAutoSync()
            }
        }

    /**
     * Also called from the adapter's data set observer, so the panel follows every
     * notifyDataSetChanged without being updated by hand.
     */
    private fun updateCreateInstructionTextVisibility() {
        if (!mAdapter.isEmpty) {
            mCreateInstructionLayout.visibility = View.GONE
        } else {
            mCreateInstructionLayout.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the label is current each time the screen becomes visible.
        updateLastCloudSyncDate()
    }

    override fun onResume() {
        super.onResume()
        // The list is reloaded before the receiver is registered and the sync starts, so sync
        // events update a list that is already filled.
        adapterUpdate()
        updateCreateInstructionTextVisibility()

        val filter = IntentFilter().apply {
            addAction("DICTIONARY_FETCH_EVENT")
            addAction("DICTIONARY_FETCH_RESULT")
        }
        val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
        broadcastManager.registerReceiver(mBroadcastReceiver, filter)
        startAutoSync()
    }

    override fun onPause() {
        super.onPause()
        val broadcastManager = LocalBroadcastManager.getInstance(mActivity)
        // Events sent while paused are missed, which is why onResume reloads the list before
        // listening again.
        broadcastManager.unregisterReceiver(mBroadcastReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = mActivity.menuInflater
        inflater.inflate(R.menu.ftp_setting_list_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.ftp_sort -> {
                showPresetSortSettingDialog()
                true
            }
            R.id.menu_create -> {
                createFtpSetting()
                true
            }
            android.R.id.home -> {
                mActivity.finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets the cancel flag on the shared sync instance when the screen is destroyed. If there
        // is no instance or no flag, nothing happens.
        FtpUploadPresetCloudSync.instance?.let {
            it.mIsSyncCancel?.set(true)
        }
    }

    private fun findViews() {
        mSyncRelativeLayout = mActivity.findViewById(R.id.sync_relative_layout)
        mFtpSettingList = mActivity.findViewById(R.id.ftp_setting_list)
        mCreateInstructionLayout = mActivity.findViewById(R.id.create_instruction_text)
        // The progress drawable is set as the image's background and kept for start and stop. The
        // cast throws if ic_progress is not an AnimationDrawable.
        mActivity.findViewById<ImageView>(R.id.view_progress_sync).apply {
            setBackgroundResource(R.drawable.ic_progress)
            mProgressAnimation = background as AnimationDrawable
        }
        // Hides the whole sync area under the same two conditions that make startAutoSync do
        // nothing.
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
            mSyncRelativeLayout.visibility = View.GONE
        }
    }

    private fun setupFtpSettingList() {
        mAdapter = FtpSettingListAdapter(mActivity, mDisplayName, mSelectClickListener)
        // Keeps the empty-list panel in step with the adapter's contents after each change
        // notification.
        mAdapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                updateCreateInstructionTextVisibility()
            }
        })

        mFtpSettingList.adapter = mAdapter
        mFtpSettingList.onItemClickListener =
            object : OnNoneDoubleItemClickListener() {
                override fun onNoneDoubleItemClick(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The position goes to showFtpSetting, which opens the editor for that adapter
                    // item.
                    showFtpSetting(position)
                }
            }

        val manualSyncButton = mActivity.findViewById<ImageButton>(R.id.button_manual_sync)
        manualSyncButton.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                startAutoSync()
            }
        })
    }

    /**
     * Order matters: the lateinit views from findViews are needed by setupFtpSettingList before
     * the sort setting is created.
     */
    init {
        findViews()
        setupFtpSettingList()
        initializePresetSortSetting()
    }

    private fun initializePresetSortSetting() {
        // Any change to the sort preference reloads the whole list through adapterUpdate.
        mPresetSortSetting = PresetSortSetting(mActivity,
            object : PresetSortSetting.PresetSortSettingListener {
                override fun onPresetSortSettingChanged() {
                    adapterUpdate()
                }
            })
    }

    private fun showFtpSetting(position: Int) {
        // getItem can return null, and then no activity is started.
        val setting = mAdapter.getItem(position)
        if (setting != null) {
            mActivity.startActivity(EditFtpSettingActivity.createIntent(setting.id))
        }
    }

    private fun createFtpSetting() {
        // At most 30 FTP settings can be registered
        if (mAdapter.count < 30) {
            val intent = Intent(mActivity.applicationContext, CreateFtpSettingActivity::class.java)
            mActivity.startActivity(intent)
        } else {
            Toast.makeText(
                mActivity.applicationContext,
                mActivity.getString(
                    R.string.str_ftp_settings_error_too_much,
                    30
                ),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The progress image and the manual sync button take turns being visible, so a manual sync
     * can't be tapped while one is shown running.
     */
    fun updateProgressView(isProgress: Boolean) {
        mActivity.findViewById<ImageView>(R.id.view_progress_sync)
            .visibility = if (isProgress) View.VISIBLE else View.GONE
        mActivity.findViewById<ImageButton>(R.id.button_manual_sync)
            .visibility = if (isProgress) View.GONE else View.VISIBLE

        // The animation is stopped when hidden, so it doesn't keep running behind a gone view.
        if (isProgress) mProgressAnimation.start() else mProgressAnimation.stop()
    }

    fun updateLastCloudSyncDate() {
        val lastCloudSyncDateTextView = mActivity.findViewById<TextView>(R.id.text_last_sync_date)

        // Each call launches on a new Default-dispatcher scope. The date is read there, then the
        // code switches to Main to touch the TextView.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            val lastCloudSyncDate = mCloudSyncDAO.readLastCloudSyncDate(CloudSyncType.FTP_UPLOAD_PRESET)
            withContext(Dispatchers.Main) {
                lastCloudSyncDate?.let {
                    lastCloudSyncDateTextView.text = DateFormat.format("yyyy/MM/dd kk:mm:ss", lastCloudSyncDate)
                } ?: run {
                    // A null date means no FTP upload preset sync has been recorded yet.
                    lastCloudSyncDateTextView.setText(R.string.str_not_synchronized)
                }
            }
        }
    }

    private fun startAutoSync() {
        // Does nothing when the user's region or country is unsupported. Otherwise it syncs only
        // when isRequestAccessToken returns true.
        if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
        } else if (isRequestAccessToken(mActivity, mDisplayName)) {
            // The instance is created lazily and stored in the shared static field, so repeated
            // calls and onDestroy use the same sync object.
            var instance = FtpUploadPresetCloudSync.instance
            if (instance == null) {
                instance = FtpUploadPresetCloudSync()
                FtpUploadPresetCloudSync.instance = instance
            }
            instance.sync()
        }
    }

    fun adapterUpdate() {
        // Replaces the adapter contents in full: it clears, adds every stored setting, and sets
        // the default id before notifying, so the list and observer see one complete update.
        val ftpController = FtpSettingController.getInstance()
        mAdapter.clear()
        mAdapter.addAll(ftpController.getSettings())
        mAdapter.setDefaultId(ftpController.getDefaultFtpSettingId())
        mAdapter.notifyDataSetChanged()
    }

    private fun showPresetSortSettingDialog() {
        // Skips the dialog if the sort setting has not been created.
        if (mPresetSortSetting != null) {
            mPresetSortSetting!!.showPresetSortSettingDialog(mDisplayName)
        }
    }
}
