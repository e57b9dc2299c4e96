/*
 * Backs a GridView of photo files with an ArrayAdapter whose list is loaded off the main thread,
 * and draws each cell's badges: selection, thumbnail, protection, C2PA, voice memo and transfer
 * status. The update method (also called at construction) queues a ListUpdateRunnable on a
 * single-thread executor. That runnable fetches files from PhotoFileObserver, rebuilds the copy
 * and FTP status maps, then posts to the main looper to replace the adapter contents and call
 * onListUpdated. getView binds rows through a ViewHolder that reads the checked-id set, both
 * status maps, the thumbnail size and the custom IPTC tags, and reads IPTC text in a coroutine on
 * Dispatchers.IO. Selection is kept by file id rather than position, so it survives reloads that
 * reorder the list.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CheckableRelativeLayout
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItem
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItemUtil
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailExecutorUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadState
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcMetaDisplayTextUtils
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mOnlyProtected picks between the protected-only and the full file list on every reload, and
 * onListUpdated runs on the main thread after each reload has refilled the adapter.
 */
class GridViewAdapter(
    context: Context,
    private val mGridView: GridView,
    private val mOnlyProtected: Boolean,
    private var onListUpdated: () -> Unit
) : ArrayAdapter<PhotoFile>(context, 0) {

    companion object {
        /**
         * Lock shared by the executor thread, which swaps mFtpStatusList for a new map, and the
         * row binding, which reads from it.
         */
        private val WAITING_UPDATE_FTP_STATUS_OBJECT = Any()
    }

    /**
     * Holds PhotoFile ids rather than positions, so a check stays on its file when a reload shifts
     * positions. Reloads never prune it, so ids of files that have left the list stay counted.
     */
    private val mCheckedList: MutableSet<Long> = HashSet()
    /**
     * Maps a file id (as a string) to its latest upload state. It is a var because the updater
     * replaces the whole map under WAITING_UPDATE_FTP_STATUS_OBJECT.
     */
    private var mFtpStatusList = ConcurrentHashMap<String, FtpUploadItem.EnumFtpUploadState>()
    /**
     * Rebuilt in place on every reload, with entries only for the file being copied and for queued
     * files. A missing id means the file is neither copying nor queued.
     */
    private val mCopyStatusList = ConcurrentHashMap<String, EnumCopyStatus>()
    /**
     * A single worker means overlapping update calls run their reloads one after another, in the
     * order they were submitted.
     */
    private val mExecutorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Read only when a row is bound, so a change appears in a row the next time getView draws it.
     */
    private var mThumbSize = EnumThumbSize.SMALL
    /**
     * Entry i names the tag shown in the i-th IPTC text view; only the first three entries can be
     * displayed.
     */
    private var mCustomIptcTags: Array<String> = arrayOf()

    private val mInflater: LayoutInflater =
        ServalApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * This block comes after the property initializers, so the executor and both maps already
     * exist when the first load is queued.
     */
    init {
        update()
    }

    /**
     * A recycled convertView already carries its ViewHolder in its tag. Only newly inflated views
     * get a holder attached here, and a null item leaves the row unbound.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View = convertView ?: run {
            DebugLogger.d(" View is null.")
            val newView = mInflater.inflate(R.layout.grid_view_item, parent, false)
            newView.tag = ViewHolder(newView)
            newView
        }
        val holder = v.tag as ViewHolder
        val item: PhotoFile? = getItem(position)

        item?.let { holder.update(it) }

        return v
    }

    /**
     * Every call queues a full reload and none cancels an earlier one, so three quick calls
     * produce three reloads in sequence.
     */
    fun update() {
        DebugLogger.d()
        mExecutorService.execute(ListUpdateRunnable())
    }

    /**
     * A null argument becomes an empty array, which hides all three IPTC text views the next time
     * a row is bound.
     */
    fun changeCustomIptcTags(customIptcTags: Array<String>?) {
        mCustomIptcTags = customIptcTags ?: arrayOf()
    }

    fun changeThumbSize(thumbSize: EnumThumbSize) {
        mThumbSize = thumbSize
    }

    /**
     * Notifies only when the set actually changed. For example, checking an id that is already
     * present makes add return false, so no redraw happens.
     */
    fun setChecked(position: Int, checked: Boolean) {
        val item: PhotoFile? = getItem(position)
        item?.let {
            val id: Long = it.id
            val result: Boolean = if (checked) mCheckedList.add(id) else mCheckedList.remove(id)
            if (result) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Flips membership of the item's id and always triggers a redraw. A null item returns without
     * doing anything.
     */
    fun toggleSelection(position: Int) {
        val item: PhotoFile = getItem(position) ?: return

        if (mCheckedList.contains(item.id)) {
            mCheckedList.remove(item.id)
        } else {
            mCheckedList.add(item.id)
        }
        notifyDataSetChanged()
    }

    fun isChecked(position: Int): Boolean {
        val item: PhotoFile = getItem(position) ?: return false
        return mCheckedList.contains(item.id)
    }

    fun clearCheck() {
        mCheckedList.clear()
        notifyDataSetChanged()
    }

    /**
     * Counts ids, not visible rows, so the total can include files dropped by a later reload.
     */
    fun getCheckedItemCount(): Int {
        return mCheckedList.size
    }

    /**
     * Returns the adapter's own set, so later checks and unchecks show up in the returned value.
     */
    fun getCheckedList(): Set<Long> {
        return mCheckedList
    }

    /**
     * Tries the full IPTC read first and falls back to a read that ignores XMP when that gives
     * null. The result is null only if both reads fail. It is called on Dispatchers.IO from
     * updateIptc.
     */
    fun readIptcData(photoFile: PhotoFile): IptcData? {
        var result = IptcUtilsWrapper.getIptcData(photoFile)
        if (result == null) {
            result = IptcUtilsWrapper.readIptcIgnoreXmp(photoFile)
            if (result == null) {
                result = null
            }
        }
        return result
    }

    /**
     * One instance exists per inflated row and is reused every time that row is recycled for
     * another file.
     */
    inner class ViewHolder(view: View) {

        private val mCheckableRelativeLayout: CheckableRelativeLayout =
            view.findViewById(R.id.grid_view_item_background)
        private val mTextView: TextView = view.findViewById(R.id.grid_view_item_text)
        private val mFileType: TextView = view.findViewById(R.id.grid_view_item_file_type)
        private val mIptcTextView1: TextView =
            view.findViewById(R.id.grid_view_item_iptc_text1)
        private val mIptcTextView2: TextView =
            view.findViewById(R.id.grid_view_item_iptc_text2)
        private val mIptcTextView3: TextView =
            view.findViewById(R.id.grid_view_item_iptc_text3)
        private val mThumbnail: ImageView = view.findViewById(R.id.grid_view_item_image)
        private val mMiscStatus: ImageView = view.findViewById(R.id.grid_view_item_misc_status)
        private val mC2paAuthStateSig: ImageView = view.findViewById(R.id.grid_c2pa_auth_state_sig)
        private val mC2paAuthStateCr: ImageView = view.findViewById(R.id.grid_c2pa_auth_state_cr)
        private val mProtectStatus: ImageView = view.findViewById(R.id.grid_view_item_protect_status)
        private val mProtectStatusForLocalContents: ImageView =
            view.findViewById(R.id.grid_view_item_protect_status_for_local_contents)
        private val mChecked: ImageView = view.findViewById(R.id.grid_view_item_checked)
        private val mVoiceMemoIcon: ImageView =
            view.findViewById(R.id.voicememo_icon)
        private val mVoiceTextIcon: ImageView =
            view.findViewById(R.id.grid_view_item_voice_text_status)

        /**
         * Holds the IPTC read for the file last bound to this row. It is cancelled on rebind so a
         * slow read for an earlier file cannot write its text into a row now showing another file.
         */
        private var mIptcJob: Job? = null

        /**
         * Sets starting visibility from the tag count at inflation time. With two tags, views 0
         * and 1 are visible and view 2 is gone.
         */
        init {
            val iptcArray: Array<TextView> =
                arrayOf(mIptcTextView1, mIptcTextView2, mIptcTextView3)
            for ((i, v) in iptcArray.withIndex()) {
                v.visibility = if (i in 0 until mCustomIptcTags.size) View.VISIBLE else View.GONE
            }
        }

        /**
         * IPTC texts are cleared first so a recycled row does not show the previous file's values
         * while the asynchronous read runs.
         */
        fun update(file: PhotoFile) {
            val iptcTextViews = arrayOf(mIptcTextView1, mIptcTextView2, mIptcTextView3)
            for (textView in iptcTextViews) {
                textView.text = ""
            }
            if (mThumbSize == EnumThumbSize.SMALL) {
                ThumbnailExecutorUtil.getInstance().setThumbnail(mThumbnail, file)
            } else {
                ThumbnailExecutorUtil.getInstance().setScreenNail(mThumbnail, file)
            }

            val isLocalFile: Boolean = file.isLocalFile
            val isProtected: Boolean = file.isProtected

            // Any extension other than JPG, including ARW, gets the RAW caption.
            mFileType.text = if (FileUtil.getExtensionToUpperCase(file.fileName) == "JPG") {
                context.getText(R.string.str_still_image_list_caption_jpeg)
            } else {
                context.getText(R.string.str_still_image_list_caption_raw)
            }

            // Removes each of the four extension spellings wherever it appears in the name, so
            // "DSC0001.JPG" becomes "DSC0001". Other casings such as ".Jpg" are kept.
            val fileName: String = file.fileName
                .replace(".jpg", "").replace(".JPG", "")
                .replace(".arw", "").replace(".ARW", "")
            mCheckableRelativeLayout.useBackgroundForMscContent(!isLocalFile)

            if (file.hasVoiceFile) {
                mVoiceMemoIcon.visibility = View.VISIBLE
            } else {
                mVoiceMemoIcon.visibility = View.GONE
            }

            val state = file.autoVoiceInsertState
            // The voice-text icon needs both the global preference and a state that is an
            // auto-insert target; otherwise it is hidden.
            if (ServalPreferenceUtil.isAutoVoiceTextInsert() && state.isAutoInsertTarget) {
                mVoiceTextIcon.visibility = View.VISIBLE
                mVoiceTextIcon.setImageResource(state.imageResource)
            } else {
                mVoiceTextIcon.visibility = View.GONE
            }

            updateCheck(file)
            updateC2paAuthState(file)
            updateProtectedStatus(isProtected, isLocalFile)
            updateText(fileName, isLocalFile)
            updateIptc(file, iptcTextViews.toList())

            // Local files show FTP upload status and other files show copy status. Both use
            // mMiscStatus, so only one kind of badge shows at a time.
            if (file.isLocalFile) {
                updateFtpStatus(file)
            } else {
                updateCopyStatus(file)
            }
        }

        private fun updateCheck(file: PhotoFile) {
            val boolean = mCheckedList.contains(file.id)

            mChecked.visibility =
                if (boolean) View.VISIBLE
                else View.GONE

            mCheckableRelativeLayout.setChecked(boolean)
        }

        /**
         * Each of the two C2PA badges is shown only when its resource id is non-null, and hidden
         * otherwise.
         */
        private fun updateC2paAuthState(file: PhotoFile) {

            val resSig: Int? = file.c2paState.sigResId
            if (resSig != null) {
                mC2paAuthStateSig.visibility = View.VISIBLE
                mC2paAuthStateSig.setImageResource(resSig)
            } else {
                mC2paAuthStateSig.visibility = View.GONE
            }

            val resCr: Int? = file.c2paState.crResId
            if (resCr != null) {
                mC2paAuthStateCr.visibility = View.VISIBLE
                mC2paAuthStateCr.setImageResource(resCr)
            } else {
                mC2paAuthStateCr.visibility = View.GONE
            }
        }

        /**
         * A badge shows only for a protected file while MSC is connected. Local files use the
         * white-bordered icon in their own view, other files use the black icon, and every other
         * case hides both.
         */
        private fun updateProtectedStatus(isProtected: Boolean, isLocalFile: Boolean) {
            when {
                isProtected && UsbDeviceBroadcastReceiver.isMscConnected -> {
                    when (isLocalFile) {
                        true -> {
                            mProtectStatus.visibility = View.GONE
                            mProtectStatusForLocalContents.visibility = View.VISIBLE
                            mProtectStatusForLocalContents.setImageResource(
                                R.drawable.ic_protect_white_border
                            )
                        }
                        false -> {
                            mProtectStatus.visibility = View.VISIBLE
                            mProtectStatus.setImageResource(R.drawable.iet_asset_protect_black)
                            mProtectStatusForLocalContents.visibility = View.GONE
                        }
                    }
                }
                else -> {
                    mProtectStatus.visibility = View.GONE
                    mProtectStatusForLocalContents.visibility = View.GONE
                }
            }
        }

        private fun updateText(photoFileName: String, isLocalFile: Boolean) {
            val color: Int = if (isLocalFile) R.color.local_content_text
            else R.color.msc_content_text

            mTextView.text = photoFileName
            mTextView.setTextColor(ContextCompat.getColor(context, color))
        }

        /**
         * With no custom tags, all three views are hidden and no read starts. Otherwise the read
         * runs on IO and the text is applied back on Main.
         */
        private fun updateIptc(file: PhotoFile, iptcTextViews: List<TextView>) {
            if (mCustomIptcTags.isEmpty()) {
                for (textView in iptcTextViews) {
                    textView.visibility = View.GONE
                }
            } else {
                // Cancel existing request if previous request is running
                mIptcJob?.cancel()

                // Read IPTC data and set text
                val coroutineDispatcher = CoroutineScope(Dispatchers.Main)
                mIptcJob = coroutineDispatcher.launch {
                    // Read IPTC data asynchronously
                    val iptcData = withContext(Dispatchers.IO) { readIptcData(file) }
                    updateIptcMetadataText(iptcData)
                }
            }
        }

        /**
         * View i shows tag i, or is hidden when there are fewer tags. With tags ["A","B"], views 1
         * and 2 show text and view 3 is gone. A null iptcData leaves visible views with null text.
         */
        fun updateIptcMetadataText(iptcData: IptcData?) {
            // Update text of TextView
            val textViews = listOf(mIptcTextView1, mIptcTextView2, mIptcTextView3)
            for ((i, textView) in textViews.withIndex()) {
                val tagName = mCustomIptcTags.getOrNull(i)
                if (tagName == null) {
                    textView.visibility = View.GONE
                    continue
                }
                textView.visibility = View.VISIBLE

                // Get tag text for each metadata
                val tagText = iptcData?.let {
                    val tagEnum = IptcTag.getEnum(tagName)
                    IptcMetaDisplayTextUtils.getValueText(it, tagEnum)
                }

                textView.text = tagText
            }
        }

        /**
         * The read happens under the lock because the executor thread may replace the map
         * reference at the same moment. With no entry, the badge is hidden.
         */
        private fun updateFtpStatus(file: PhotoFile) {
            val state: EnumFtpUploadState? = synchronized(WAITING_UPDATE_FTP_STATUS_OBJECT) {
                mFtpStatusList[file.id.toString()]
            }

            if (state == null) {
                mMiscStatus.visibility = View.GONE
            } else {
                when (state) {
                    EnumFtpUploadState.QUEUED -> {
                        mMiscStatus.visibility = View.VISIBLE
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_ftp_waiting)
                    }
                    // The uploading image is an AnimationDrawable, so it has to be started
                    // explicitly to animate.
                    EnumFtpUploadState.UPLOADING -> {
                        mMiscStatus.visibility = View.VISIBLE
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_ftp_uploading)
                        (mMiscStatus.drawable as AnimationDrawable).start()
                    }
                    EnumFtpUploadState.UPLOADED -> {
                        mMiscStatus.visibility = View.VISIBLE
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_ftp_success)
                    }
                    // All cancelled and error states share a single error badge.
                    EnumFtpUploadState.CANCELED,
                    EnumFtpUploadState.ERROR_OFFLINE,
                    EnumFtpUploadState.ERROR_FILE_NOT_FOUND,
                    EnumFtpUploadState.ERROR_SERVER_NOT_FOUND,
                    EnumFtpUploadState.ERROR_AUTHENTICATION,
                    EnumFtpUploadState.ERROR_SERVER,
                    EnumFtpUploadState.ERROR_CERTIFICATE,
                    EnumFtpUploadState.ERROR_OTHER -> {
                        mMiscStatus.visibility = View.VISIBLE
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_ftp_error)
                    }
                    else -> {
                        mMiscStatus.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * The badge is always made visible first. With no entry it shows the exclude icon, WAITING
         * shows the waiting icon, and COPYING shows an animated icon.
         */
        private fun updateCopyStatus(file: PhotoFile) {
            val status: EnumCopyStatus? = mCopyStatusList[file.id.toString()]

            mMiscStatus.visibility = View.VISIBLE
            if (status == null) {
                mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_import_exclude_dark)
            } else {
                when (status) {
                    EnumCopyStatus.WAITING -> {
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_import_waiting_waiting_black)
                    }
                    EnumCopyStatus.COPYING -> {
                        mMiscStatus.setImageResource(R.drawable.iet_asset_imagestatus_import_waiting_black)
                        (mMiscStatus.drawable as AnimationDrawable).start()
                    }
                    else -> {
                        mMiscStatus.visibility = View.GONE
                    }
                }
            }
        }
    }

    private enum class EnumCopyStatus {
        WAITING,
        COPYING
    }

    /**
     * Runs on the executor thread. The file fetch and status maps are built there, while clear,
     * addAll and the GridView calls are posted to the main looper, where the adapter and view
     * belong.
     */
    private inner class ListUpdateRunnable : Runnable {

        /**
         * Replaced with the fetched list in run before the main-thread post reads it.
         */
        var mFiles: List<PhotoFile>? = ArrayList()

        override fun run() {
            DebugLogger.d("OnlyProtected: $mOnlyProtected")

            if (mOnlyProtected) {
                mFiles = PhotoFileObserver.getInstance().getProtectedPhotoFiles(true)
            } else {
                mFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(true)
            }
            // Both status maps are rebuilt before posting, so rows bound after addAll see statuses
            // from this same reload.
            updateImportStatus()
            updateFtpStatus()

            Handler(Looper.getMainLooper()).post {
                // clear and addAll each notify the GridView by default, so rows rebind against the
                // new list.
                clear()
                mFiles?.let {
                    addAll(it)
                }
                this@GridViewAdapter.onListUpdated.invoke()
                // Fast scroll stays visible only while the grid has fewer child views than items,
                // meaning not every item fits on screen.
                if (mGridView.childCount < this@GridViewAdapter.count) {
                    mGridView.setFastScrollAlwaysVisible(true)
                } else {
                    mGridView.setFastScrollAlwaysVisible(false)
                }
            }
        }

        /**
         * The first entry for an id wins, and the upload queue is scanned before history. For
         * example, an id that is QUEUED in the queue and UPLOADED in history shows QUEUED. Both
         * sources are copied into snapshots before iteration.
         */
        private fun updateFtpStatus() {
            val map = HashMap<String, EnumFtpUploadState>()

            val uploadList = CopyOnWriteArrayList(UploadManager.getInstance().queuedFtpUploadItems)
            val historyList = CopyOnWriteArrayList(FtpUploadHistoryUtil.getInstance().get())

            for (item in uploadList) {
                if (map.containsKey(item.photoFileId.toString())) {
                    continue
                }
                map[item.photoFileId.toString()] = item.uploadState
            }
            for (item in historyList) {
                if (map.containsKey(item.photoFileId.toString())) {
                    continue
                }
                map[item.photoFileId.toString()] = item.uploadState
            }
            // Both the old map's clear and the reference swap happen under the same lock that the
            // row binding takes for reads.
            synchronized(WAITING_UPDATE_FTP_STATUS_OBJECT) {
                mFtpStatusList.clear()
                mFtpStatusList = ConcurrentHashMap(map)
            }
        }

        /**
         * The map is cleared and refilled in place. Queue entries are written after the current
         * item, so an id that is both copying and queued ends as WAITING.
         */
        private fun updateImportStatus() {
            mCopyStatusList.clear()

            ServalApplication.getInstance().currentCopyingItem?.let {
                mCopyStatusList.set(it.id.toString(), EnumCopyStatus.COPYING)
            }
            for (item: CopyItem in CopyItemUtil.getQueue()) {
                mCopyStatusList.set(item.id.toString(), EnumCopyStatus.WAITING)
            }
        }
    }
}
