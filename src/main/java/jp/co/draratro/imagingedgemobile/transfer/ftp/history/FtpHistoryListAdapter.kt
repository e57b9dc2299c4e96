/*
 * Feeds an Android list of FTP upload history rows. A single worker thread reads the stored
 * history, then a main-thread step merges it with the currently queued uploads and refills the
 * adapter. Stored history is kept in mUnfilteredData and only grows from the front, while queued
 * uploads are rebuilt and sorted on every refresh. DisplayMode decides whether queued rows are
 * listed and whether rows go through the failed/canceled filter, and a mode change reloads through
 * initData. Selection lives in mSelectedData and is guarded by SelectionError checks, while
 * ViewHolder binds each row's colors, status, progress, server, thumbnail and IPTC text, some of
 * it asynchronously.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.history

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailExecutorUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FilteredUploadItem
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcMetaDisplayTextUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ArrayAdapter is built with resource 0 because getView inflates ftp_history_item itself. The
 * FtpHistoryComposable receives the empty-text visibility and the cancel-dialog requests.
 */
class FtpHistoryListAdapter(
    context: Context,
    composable: FtpHistoryComposable
) : ArrayAdapter<FtpHistoryData>(context, 0) {
    private val mInflater: LayoutInflater
    private val mContext: Context
    private val mComposable: FtpHistoryComposable
    /**
     * Initialized before the init block runs, so the first queued update already sees the filter
     * preferences read in DisplayMode's init.
     */
    private val mDisplayMode = DisplayMode()
    /**
     * Stored history rows, with new ones prepended by updateUnfilteredData. It is written on the
     * worker thread and read on the main thread, so every access locks on this list.
     */
    private val mUnfilteredData = ArrayList<FtpHistoryData>()
    /**
     * Rows the user has checked. Membership drives the checked look in ViewHolder.setCheckedStatus
     * and the 500-row cap in SelectionError.checkErrors.
     */
    private val mSelectedData: MutableSet<FtpHistoryData> = HashSet()
    /**
     * IDs of FTP settings that existed at the last refreshCachedState call. noFtpSetting reads
     * only this snapshot, not the controller.
     */
    private val mFtpSettingIDs: MutableSet<Int> = HashSet()
    /**
     * Entry i feeds the i-th IPTC text view of a row, so only the first three entries can be
     * shown. An empty array hides all IPTC text.
     */
    private var mCustomIptcTags: Array<String> = arrayOf()
    /**
     * One worker thread, so queued ListUpdateRunnable tasks run one at a time in submission order.
     */
    private val mExecutorService: ExecutorService = Executors.newSingleThreadExecutor()

    init {
        mComposable = composable
        mContext = context
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Runs after every property initializer above, including mDisplayMode and the executor
        // that the queued update relies on.
        initData(false)
    }

    fun update(isNotifyDataSetChanged: Boolean) {
        // Returns at once. The list is rebuilt later on the main thread, after the worker reaches
        // this task.
        mExecutorService.execute(ListUpdateRunnable(isNotifyDataSetChanged))
    }

    fun changeCustomIptcTags(customIptcTags: Array<String>?) {
        // Nothing is redrawn here; the new tags take effect the next time a row is bound. A null
        // argument becomes an empty array, which hides IPTC text.
        mCustomIptcTags = customIptcTags ?: arrayOf()
    }

    /**
     * In filter mode, returns a new list holding, for each photo and FTP setting pair, at most the
     * first failed or canceled row in dataList order. Outside filter mode, the input is returned
     * unchanged. The four maps live only for this call and are shared by the helpers below.
     */
    private fun getFilteredList(dataList: List<FtpHistoryData>): List<FtpHistoryData> {
        if (!mDisplayMode.isFilterMode) {
            return dataList
        }
        val filteredItemList: MutableList<FtpHistoryData> = ArrayList()
        val uploadFailedHashMap = HashMap<FilteredUploadItem, FtpUploadItem>()
        val uploadedHashMap = HashMap<FilteredUploadItem, FtpUploadItem>()
        val existFtpSettingMap = HashMap<Int, FtpSetting>()
        val existPhotoFileMap = HashMap<Long, PhotoFile>()
        for (targetData in dataList) {
            addFilteredListLastFailedOnly(
                filteredItemList,
                uploadFailedHashMap, uploadedHashMap,
                existFtpSettingMap,
                existPhotoFileMap, targetData
            )
        }
        return filteredItemList
    }

    /**
     * Decides one row in list order. A queued, uploading or uploaded row only records its pair,
     * which hides every later failed row of that pair. Example: a queued re-upload of photo 7 to
     * setting 2 comes first, so an older ERROR_SERVER row for 7/2 is dropped. A failed row is also
     * dropped when a failed row of the same pair was already added.
     */
    private fun addFilteredListLastFailedOnly(
        filteredItemList: MutableList<FtpHistoryData>,
        uploadFailedHashMap: HashMap<FilteredUploadItem, FtpUploadItem>,
        uploadedHashMap: HashMap<FilteredUploadItem, FtpUploadItem>,
        existFtpSettingMap: HashMap<Int, FtpSetting>,
        existPhotoFileMap: HashMap<Long, PhotoFile>,
        targetData: FtpHistoryData
    ) {
        val item = targetData.payload()
        val filteredItem =
            FilteredUploadItem(item.photoFileId, item.ftpSettingId)
        if (!item.uploadState.isError && item.uploadState != FtpUploadItem.EnumFtpUploadState.CANCELED) {
            uploadedHashMap[filteredItem] = item
            return
        }
        // not contain key => data of ftp upload was tried
        if (uploadedHashMap.containsKey(filteredItem)) {
            return
        }
        // contain key => data of ftp upload was failed
        if (uploadFailedHashMap.containsKey(filteredItem)) {
            return
        }
        addFilterExistFtpAndPhotoFile(
            filteredItemList, uploadFailedHashMap, existFtpSettingMap, existPhotoFileMap,
            targetData, filteredItem
        )
    }

    /**
     * Adds the row only if it matches the chosen filter and both its FTP setting and photo file
     * still exist. The pair is recorded as failed only when the row is added, so a rejected row
     * does not block later ones. Example: with SHOW_FAILED, a canceled row is skipped and a later
     * error row of the same pair is still shown.
     */
    private fun addFilterExistFtpAndPhotoFile(
        filteredItemList: MutableList<FtpHistoryData>,
        uploadFailedHashMap: HashMap<FilteredUploadItem, FtpUploadItem>,
        existFtpSettingMap: HashMap<Int, FtpSetting>,
        existPhotoFileMap: HashMap<Long, PhotoFile>,
        targetData: FtpHistoryData,
        filteredUploadItem: FilteredUploadItem
    ) {
        val item = targetData.payload()
        if (isTargetData(item) && existFtpSetting(
                existFtpSettingMap,
                item
            ) && existPhotoFile(
                existPhotoFileMap, item
            )
        ) {
            filteredItemList.add(targetData)
            uploadFailedHashMap[filteredUploadItem] = item
        }
    }

    /**
     * Maps the filter preference to the states that are kept. Any filter value not named here
     * keeps both error and canceled rows, like SHOW_CANCELED_AND_FAILED.
     */
    private fun isTargetData(item: FtpUploadItem): Boolean {
        val error = item.uploadState.isError
        val canceled = item.uploadState == FtpUploadItem.EnumFtpUploadState.CANCELED
        return when (mDisplayMode.filter()) {
            EnumUploadHistoryFilter.SHOW_FAILED -> error
            EnumUploadHistoryFilter.SHOW_CANCELED -> canceled
            EnumUploadHistoryFilter.SHOW_CANCELED_AND_FAILED -> error || canceled
            else -> error || canceled
        }
    }

    /**
     * Found settings are cached in checkIdMap for the rest of this filtering pass. A missing ID is
     * not cached, so each row carrying it queries the controller again.
     */
    private fun existFtpSetting(
        checkIdMap: HashMap<Int, FtpSetting>,
        item: FtpUploadItem
    ): Boolean {
        val ftpSettingId = item.ftpSettingId
        if (checkIdMap.containsKey(ftpSettingId)) {
            return true
        }
        val setting = FtpSettingController.getInstance().getSetting(ftpSettingId) ?: return false
        checkIdMap[ftpSettingId] = setting
        return true
    }

    /**
     * Uses the same caching as existFtpSetting. Only photo files that PhotoFileObserver reports as
     * existing are stored, keyed by photo file ID.
     */
    private fun existPhotoFile(
        checkIdMap: HashMap<Long, PhotoFile>,
        targetItem: FtpUploadItem
    ): Boolean {
        val photoFileId = targetItem.photoFileId
        if (!checkIdMap.containsKey(photoFileId)) {
            val photoFile =
                PhotoFileObserver.getInstance().getPhotoFile(targetItem.photoFileId)
            if (!PhotoFileObserver.getInstance().exists(photoFile)) {
                return false
            }
            checkIdMap[photoFileId] = photoFile
        }
        return true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
        // once per inflated row.
        val view = convertView ?: mInflater.inflate(R.layout.ftp_history_item, parent, false).also {
            val holder = ViewHolder(it)
            it.tag = holder
        }

        (view.tag as ViewHolder).update(position)

        return view
    }

    /**
     * @return position of the latest failed entry, or 0 if there is none
     */
    fun getLatestErrorPosition(): Int {
        val length = count
        for (i in 0 until length) {
            val item = getItem(i)
            when (item?.payload()?.uploadState) {
                FtpUploadItem.EnumFtpUploadState.ERROR_OFFLINE,
                FtpUploadItem.EnumFtpUploadState.ERROR_FILE_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_AUTHENTICATION,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER,
                FtpUploadItem.EnumFtpUploadState.ERROR_CERTIFICATE,
                FtpUploadItem.EnumFtpUploadState.ERROR_OTHER -> {
                    return i
                }
                else -> {
                }
            }
        }

        return 0
    }

    // FTP Setting may be deleted or added. This make the cached values to be invalid.
    // As the value is used to judge whether FTP Setting exists, it is required to refresh
    fun refreshCachedState() {
        mFtpSettingIDs.clear()
        for (setting in FtpSettingController.getInstance().settings) {
            mFtpSettingIDs.add(setting.id)
        }
    }

    /**
     * Empties the stored history, the selection and the adapter without changing the display mode.
     * The next update then finds mUnfilteredData empty and rebuilds every stored history row.
     */
    fun reset() {
        refreshCachedState()
        synchronized(mUnfilteredData) {
            mUnfilteredData.clear()
        }
        mSelectedData.clear()
        clear()
    }

    fun getSelectedCount(): Int {
        return mSelectedData.size
    }

    /**
     * Searches only mUnfilteredData for selected rows, not the queued rows. The walk stops once as
     * many rows as are selected have been found, and the result is the reverse of the stored
     * order.
     */
    fun getSelectedData(): List<FtpHistoryData> {
        val selectedData = ArrayList<FtpHistoryData>()
        synchronized(mUnfilteredData) {
            var i = 0
            while (i < mUnfilteredData.size && selectedData.size < mSelectedData.size) {
                val data = mUnfilteredData[i]
                if (mSelectedData.contains(data)) {
                    selectedData.add(data)
                }
                i++
            }
        }

        selectedData.reverse()

        return selectedData
    }

    /**
     * Flips one row's selection. Deselecting needs no checks. Selecting is refused, with nothing
     * changed, when SelectionError reports any error, and the returned object says which. A
     * position with no row returns an error-free object.
     */
    fun toggleSelection(position: Int): SelectionError {
        val e = SelectionError()

        val item = getItem(position) ?: return e

        val previousCount = mSelectedData.size
        if (item.isSelected) {
            mSelectedData.remove(item)
        } else {
            if (e.checkErrors(item)) {
                return e
            }
            mSelectedData.add(item)
        }
        item.toggleSelection()

        // The first selection and the last deselection switch select mode, which reloads the list
        // through initData(true). Because select mode is not normal mode, queued rows are then
        // left out unless filtering. Other toggles only redraw.
        if (mSelectedData.isEmpty()) {
            mDisplayMode.selectModeOff()
        } else if (previousCount == 0) {
            mDisplayMode.selectModeOn()
        } else {
            notifyDataSetChanged()
        }
        return e
    }

    /**
     * Selects every selectable row without switching select mode; the result merges the errors of
     * skipped rows. Example: with 498 selected, two more rows are added. The next row's check sees
     * 500 and sets the cap error, and the loop then stops.
     */
    fun selectAll(): SelectionError {
        val e = SelectionError()
        val size: Int = count
        // once the maximum selection count is exceeded, skip the rest to save processing time
        for (i: Int in 0 until size) {
            if (e.maxExceededError()) {
                break
            }
            val temp = SelectionError()
            val item = getItem(i)
            // A null or already selected row short-circuits before checkErrors, so temp stays
            // error-free and combining it changes nothing.
            if (item == null || item.isSelected || temp.checkErrors(item)) {
                e.combine(temp)
            } else {
                mSelectedData.add(item)
                item.toggleSelection()
            }
        }
        notifyDataSetChanged()
        return e
    }

    /**
     * Unflags every selected row before emptying the set, then leaves select mode, which reloads
     * the list.
     */
    fun clearSelection() {
        for (data in mSelectedData) {
            data.toggleSelection()
        }

        mSelectedData.clear()
        mDisplayMode.selectModeOff()
    }

    /**
     * Re-reads the filter preferences. The list is reloaded only if the filter mode or the filter
     * value changed.
     */
    fun updateFilter() {
        mDisplayMode.updateFilterMode()
    }

    /**
     * The settings snapshot is refreshed synchronously before the rebuild is queued, so selection
     * checks made after this call see the current FTP settings.
     */
    private fun initData(isNotifyDataSetChanged: Boolean) {
        refreshCachedState()
        update(isNotifyDataSetChanged)
    }

    /**
     * Runs on the worker thread and turns only the count difference into new rows. Example: with
     * 10 stored and 13 returned, the first 3 returned items are wrapped and put at the front, and
     * the 10 existing rows are kept. This relies on new entries being at the head of the returned
     * list. With an equal or smaller count, nothing is added or removed.
     */
    private fun updateUnfilteredData() {
        val ftpUploadItems = FtpUploadHistoryUtil.getInstance().get()
        synchronized(mUnfilteredData) {
            val newDataCount = ftpUploadItems.size - mUnfilteredData.size
            // As Progress bar part does not have to update, added parts can be added here.
            val diffBetweenNewAndOldList =
                makeHistoryDataList(ftpUploadItems, newDataCount)
            if (diffBetweenNewAndOldList.isNotEmpty()) {
                mUnfilteredData.addAll(0, diffBetweenNewAndOldList)
            }
        }
    }

    private fun makeHistoryData(payload: FtpUploadItem) = FtpHistoryData(payload)

    /**
     * Queued uploads are sorted before wrapping; the caller then reverses the result for display.
     */
    private fun makeHistoryDataList(payloadList: List<FtpUploadItem>): MutableList<FtpHistoryData> {
        val sortedFtpUploadList =
            sortFtpUploadItemList(payloadList)
        return makeHistoryDataList(sortedFtpUploadList, payloadList.size)
    }

    /**
     * count must not exceed payloadList.size. A zero or negative count yields an empty list.
     */
    private fun makeHistoryDataList(
        payloadList: List<FtpUploadItem>,
        count: Int
    ): MutableList<FtpHistoryData> {
        val list: MutableList<FtpHistoryData> = ArrayList()
        for (i in 0 until count) {
            list.add(makeHistoryData(payloadList[i]))
        }
        return list
    }

    /**
     * Puts uploading items first, earliest startDateTime first among them. HIGH_PRIORITY items
     * come next, larger commandID first. All others compare equal and keep their input order,
     * since the sort is stable. Example: A uploading at 10, B uploading at 20, C high with command
     * 5, D high with command 7 and E normal sort to A, B, D, C, E. After the caller's reverse they
     * show as E, C, D, B, A.
     */
    private fun sortFtpUploadItemList(payloadList: List<FtpUploadItem>): MutableList<FtpUploadItem> {
        val sortedList = ArrayList(payloadList)
        sortedList.sortWith(object : Comparator<FtpUploadItem> {
            private val EQUAL_ITEM = 0
            private val PRIORITIZE_ITEM_1 = -1
            private val PRIORITIZE_ITEM_2 = 1

            override fun compare(item1: FtpUploadItem, item2: FtpUploadItem): Int {
                if (item1.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING && item2.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING) {
                    return item1.startDateTime.compareTo(item2.startDateTime)
                } else if (item1.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING && item2.uploadState != FtpUploadItem.EnumFtpUploadState.UPLOADING) {
                    return PRIORITIZE_ITEM_1
                } else if (item1.uploadState != FtpUploadItem.EnumFtpUploadState.UPLOADING && item2.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING) {
                    return PRIORITIZE_ITEM_2
                }

                if (item1.ftpUploadPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY && item2.ftpUploadPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
                    val ret = item1.commandID.compareTo(item2.commandID)
                    return if (ret < 0) {
                        PRIORITIZE_ITEM_2
                    } else if (ret == 0) {
                        EQUAL_ITEM
                    } else {
                        PRIORITIZE_ITEM_1
                    }
                } else if (item1.ftpUploadPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY && item2.ftpUploadPriority != FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
                    return PRIORITIZE_ITEM_1
                } else if (item1.ftpUploadPriority != FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY && item2.ftpUploadPriority == FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY) {
                    return PRIORITIZE_ITEM_2
                } else {
                    return EQUAL_ITEM
                }
            }
        })

        return sortedList
    }

    /**
     * Uses the cached ID set, so a setting added since the last refreshCachedState counts as
     * missing.
     */
    private fun noFtpSetting(data: FtpHistoryData): Boolean {
        return !mFtpSettingIDs.contains(data.payload().ftpSettingId)
    }

    /**
     * Asks PhotoFileObserver on every call, unlike the cached setting IDs.
     */
    private fun noImageFile(data: FtpHistoryData): Boolean {
        val instance = PhotoFileObserver.getInstance()
        return !instance.exists(instance.getPhotoFile(data.payload().photoFileId))
    }

    /**
     * Looks up the setting on the IO dispatcher and changes the view on the main thread. With no
     * setting the view is hidden; otherwise it shows address directly followed by path, with no
     * separator.
     */
    fun serverNameUpdateTask(mItem: FtpUploadItem, mTextView: TextView) {
        CoroutineScope(Dispatchers.IO).launch {
            val ftpSetting = FtpSettingController.getInstance().getSetting(mItem.ftpSettingId)
            withContext(Dispatchers.Main) {
                if (null == ftpSetting) {
                    mTextView.visibility = View.GONE
                } else {
                    mTextView.visibility = View.VISIBLE
                    mTextView.text = ftpSetting.address + ftpSetting.path
                }
            }
        }
    }


    /**
     * Holds one row's views and binds them from the row at a position. It reads the adapter's
     * selection set, custom IPTC tags and composable, which is why it is an inner class.
     */
    inner class ViewHolder(view: View) {

        private val mLinearLayout: LinearLayout = view.findViewById(R.id.ftp_history_item_layout)
        private val mThumbnail: ImageView =
            view.findViewById(R.id.ftp_history_item_image)
        private val mC2paAuthStateSig: ImageView =
             view.findViewById(R.id.ftp_history_item_c2pa_state_sig)
        private val mC2paAuthStateCr: ImageView =
            view.findViewById(R.id.ftp_history_item_c2pa_state_cr)
        private val mTitle: TextView = view.findViewById(R.id.ftp_history_item_name)
        private val mIptc1: TextView = view.findViewById(R.id.ftp_history_item_iptc1)
        private val mIptc2: TextView = view.findViewById(R.id.ftp_history_item_iptc2)
        private val mIptc3: TextView = view.findViewById(R.id.ftp_history_item_iptc3)
        private val mServer: TextView = view.findViewById(R.id.ftp_history_item_server)
        private val mStatus: TextView = view.findViewById(R.id.ftp_history_item_status)
        private val mDate: TextView = view.findViewById(R.id.ftp_history_item_status_date)
        private val mCancel: ImageButton = view.findViewById(R.id.ftp_history_item_cancel)
        private val mProgressBar: ProgressBar = view.findViewById(R.id.ftp_history_item_progress)
        private val mVoiceMemoIcon: ImageView = view.findViewById(R.id.ftp_history_voicememo_icon)
        private val mCheckView: ImageView = view.findViewById(R.id.view_item_checked)

        private var mIptcJob: Job? = null

        init {
            // Initial visibility follows the tag count at inflation. Example: with two custom
            // tags, the first two IPTC views are visible and the third is gone. Later bindings may
            // change this.
            val list = listOf(mIptc1, mIptc2, mIptc3)
            list.forEachIndexed { index, textView ->
                textView.visibility =
                    if (index < mCustomIptcTags.size) View.VISIBLE else View.GONE
            }
        }

        /**
         * Step order matters here. updateColor runs before setCheckedStatus, so a selected row's
         * colors override the error colors. updateViewStatus runs before updateStatus, because
         * updateStatus formats the date only while mDate is visible and may hide the cancel button
         * that updateViewStatus just showed.
         */
        fun update(position: Int) {
            val item = getItem(position) ?: return

            val ftpItem = item.payload()

            updateFileName(ftpItem)
            updateServerName(ftpItem)

            updateColor(ftpItem)
            updateViewStatus(ftpItem)
            updateStatus(ftpItem)

            setCheckedStatus(item)

            addFtpUpLoadCancelListener(ftpItem)

            val photoFile =
                PhotoFileObserver.getInstance().getPhotoFile(ftpItem.photoFileId)
            // Without a photo file, the broken-image icon is shown and the thumbnail, IPTC, voice
            // memo and C2PA steps below are skipped.
            if (photoFile == null) {
                mThumbnail.setImageResource(R.drawable.take1_asset_broaken_image)
                hideAllIptcText()
                return
            }

            ThumbnailExecutorUtil.getInstance().setThumbnail(mThumbnail, photoFile)
            updateIptcTag(photoFile)
            showVoiceMemoIcon(ftpItem)
            updateC2paAuthState(ftpItem)
        }

        /**
         * Each icon is shown with its resource when the state supplies one, and hidden when that
         * resource ID is null.
         */
        private fun updateC2paAuthState(item: FtpUploadItem) {
            val state = item.c2paAuthState
            state.sigResId?.let {
                mC2paAuthStateSig.visibility = View.VISIBLE
                mC2paAuthStateSig.setImageResource(it)
            } ?: kotlin.run {
                mC2paAuthStateSig.visibility = View.GONE
            }

            state.crResId?.let {
                mC2paAuthStateCr.visibility = View.VISIBLE
                mC2paAuthStateCr.setImageResource(it)
            } ?: kotlin.run {
                mC2paAuthStateCr.visibility = View.GONE
            }
        }

        /**
         * Runs after updateColor. A selected row gets the selected background and the normal text
         * colors, even if it failed. An unselected row keeps the colors set by updateColor.
         */
        private fun setCheckedStatus(data: FtpHistoryData) {
            if (mSelectedData.contains(data)) {
                mLinearLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.ftp_history_selected_background))
                mCheckView.visibility = View.VISIBLE
                setTextColor(
                    ContextCompat.getColor(mContext, R.color.ftp_history_text_primary_normal),
                    ContextCompat.getColor(mContext, R.color.ftp_history_text_secondary_normal)
                )
            } else {
                mCheckView.visibility = View.INVISIBLE
            }
        }

        /**
         * Error states use the error background and error text colors. CANCELED has its own
         * background but the same error text colors. Every other state uses the normal colors.
         */
        private fun updateColor(item: FtpUploadItem) {
            var background = ContextCompat.getColor(mContext, R.color.ftp_history_background_normal)
            val errorBackground = ContextCompat.getColor(mContext, R.color.ftp_history_background_error)
            val canceledBackground = ContextCompat.getColor(mContext, R.color.ftp_history_background_cancel)

            var colorPrimary = ContextCompat.getColor(mContext, R.color.ftp_history_text_primary_normal)
            var colorSecondary = ContextCompat.getColor(mContext, R.color.ftp_history_text_secondary_normal)
            val errorPrimary = ContextCompat.getColor(mContext, R.color.ftp_history_text_primary_error)
            val errorSecondary = ContextCompat.getColor(mContext, R.color.ftp_history_text_secondary_error)
            if (item.uploadState.isError) {
                background = errorBackground
                colorPrimary = errorPrimary
                colorSecondary = errorSecondary
            } else if (item.uploadState == FtpUploadItem.EnumFtpUploadState.CANCELED) {
                background = canceledBackground
                colorPrimary = errorPrimary
                colorSecondary = errorSecondary
            }
            mLinearLayout.setBackgroundColor(background)
            setTextColor(colorPrimary, colorSecondary)
        }

        /**
         * The primary color goes to the title, status and date; the secondary color goes to the
         * IPTC lines and server name.
         */
        private fun setTextColor(colorPrimary: Int, colorSecondary: Int) {
            mTitle.setTextColor(colorPrimary)
            mStatus.setTextColor(colorPrimary)
            mDate.setTextColor(colorPrimary)
            mIptc1.setTextColor(colorSecondary)
            mIptc2.setTextColor(colorSecondary)
            mIptc3.setTextColor(colorSecondary)
            mServer.setTextColor(colorSecondary)
        }

        /**
         * Shows the server-side name in parentheses when one is set, e.g. a.jpg (b.jpg). Otherwise
         * only the local name is shown.
         */
        private fun updateFileName(item: FtpUploadItem) {
            val fileName = item.photoFileName
            val fileNameOnServer = item.photoFileNameOnServer
            mTitle.text =
                if (!TextUtils.isEmpty(fileNameOnServer)) "$fileName ($fileNameOnServer)" else fileName
        }

        /**
         * Texts are cleared first, so a recycled row does not show the previous photo's values
         * while the new ones load.
         */
        private fun updateIptcTag(photoFile: PhotoFile) {
            val listOfTextView = listOf(mIptc1, mIptc2, mIptc3)

            // Clear displayed data
            listOfTextView.forEach { textView ->
                textView.text = ""
            }

            if (mCustomIptcTags.isEmpty()) {
                hideAllIptcText()
            } else {
                setIptcMetadataText(photoFile)
            }
        }

        fun hideAllIptcText() {
            val listOfTextView = listOf(mIptc1, mIptc2, mIptc3)
            listOfTextView.forEach { textView ->
                textView.visibility = View.GONE
            }
        }

        /**
         * Cancels the load started by this row's previous binding before starting a new one, so an
         * earlier photo's result is not applied to this row. The IPTC read runs on the IO
         * dispatcher and the result is applied on the main thread. A null result hides all IPTC
         * lines.
         */
        private fun setIptcMetadataText(photoFile: PhotoFile) {
            mIptcJob?.cancel()
            mIptcJob = CoroutineScope(Dispatchers.Main).launch {
                val iptcData = withContext(Dispatchers.IO) {
                    IptcUtilsWrapper.getIptcData(photoFile)
                }
                if (iptcData == null) {
                    hideAllIptcText()
                } else {
                    updateIptcText(iptcData)
                }
            }
        }

        /**
         * Text view i shows the value of custom tag i. Views without a tag are hidden, and tags
         * past the third are ignored.
         */
        fun updateIptcText(iptcData: IptcData) {
            listOf(mIptc1, mIptc2, mIptc3).forEachIndexed { index, textView ->
                val tag = mCustomIptcTags.getOrNull(index)
                if (tag == null) {
                    textView.visibility = View.GONE
                    return@forEachIndexed
                }

                textView.visibility = View.VISIBLE
                val displayText = IptcMetaDisplayTextUtils.getValueText(iptcData, IptcTag.getEnum(tag))
                textView.text = displayText
            }
        }

        /**
         * The icon is shown when the item names a voice file, and hidden when that name is null or
         * empty.
         */
        private fun showVoiceMemoIcon(item: FtpUploadItem) {
            if (!TextUtils.isEmpty(item.voiceFileName)) {
                mVoiceMemoIcon.visibility = View.VISIBLE
            } else {
                mVoiceMemoIcon.visibility = View.GONE
            }
        }

        /**
         * Queued and uploading rows read the server text from the current FTP setting
         * asynchronously. Finished rows show the ftpUpLoadPath stored on the item. Other states
         * leave the text unchanged.
         */
        private fun updateServerName(item: FtpUploadItem) {
            when (item.uploadState) {
                FtpUploadItem.EnumFtpUploadState.UPLOADING,
                FtpUploadItem.EnumFtpUploadState.QUEUED -> {
                    serverNameUpdateTask(item, mServer)
                }
                FtpUploadItem.EnumFtpUploadState.CANCELED,
                FtpUploadItem.EnumFtpUploadState.UPLOADED,
                FtpUploadItem.EnumFtpUploadState.ERROR_OFFLINE,
                FtpUploadItem.EnumFtpUploadState.ERROR_FILE_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_AUTHENTICATION,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER,
                FtpUploadItem.EnumFtpUploadState.ERROR_CERTIFICATE,
                FtpUploadItem.EnumFtpUploadState.ERROR_OTHER -> {
                    mServer.text = item.ftpUpLoadPath
                }
                else -> {
                }
            }
        }

        /**
         * Maps the state to a status string. An unknown state is logged and leaves the status,
         * date and cancel button as they were.
         */
        private fun updateStatus(item: FtpUploadItem) {
            val stringId: Int
            when (item.uploadState) {
                FtpUploadItem.EnumFtpUploadState.QUEUED -> stringId = R.string.str_ftp_history_scheduled
                FtpUploadItem.EnumFtpUploadState.UPLOADING -> stringId = R.string.str_ftp_history_uploading
                FtpUploadItem.EnumFtpUploadState.CANCELED -> stringId = R.string.str_ftp_history_user_canceled
                FtpUploadItem.EnumFtpUploadState.UPLOADED -> stringId = R.string.str_ftp_progress_label_complete

                FtpUploadItem.EnumFtpUploadState.ERROR_OFFLINE,
                FtpUploadItem.EnumFtpUploadState.ERROR_FILE_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_AUTHENTICATION,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER,
                FtpUploadItem.EnumFtpUploadState.ERROR_CERTIFICATE,
                FtpUploadItem.EnumFtpUploadState.ERROR_OTHER -> stringId = R.string.str_ftp_history_failed

                else -> {
                    DebugLogger.w("unknown state")
                    return
                }
            }

            val ftpSetting = FtpSettingController.getInstance().getSetting(item.ftpSettingId)
            // Upload cancellation is not available for SFTP
            if (ftpSetting != null && ftpSetting.protocol == EnumFtpProtocol.SFTP && item.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADING) {
                mCancel.visibility = View.INVISIBLE
            }

            val stateString = ServalApplication.getInstance().getString(stringId)
            // mDate is visible only for finished states, as set in updateViewStatus. Uploaded rows
            // show the completion time and other finished rows the creation time, each in the
            // device's date and time formats joined by a space.
            if (mDate.visibility == View.VISIBLE) {
                val dateFormat = DateFormat.getDateFormat(ServalApplication.getInstance())
                val timeFormat = DateFormat.getTimeFormat(ServalApplication.getInstance())

                var displayDate: String
                var displayTime: String

                if (item.uploadState == FtpUploadItem.EnumFtpUploadState.UPLOADED) {
                    displayDate = dateFormat.format(Date(item.completedDateTime))
                    displayTime = timeFormat.format(Date(item.completedDateTime))
                } else {
                    displayDate = dateFormat.format(Date(item.createdDateTime))
                    displayTime = timeFormat.format(Date(item.createdDateTime))
                }

                mDate.text =
                    displayDate + " " + displayTime
            }
            mStatus.text = stateString
        }

        /**
         * Rebound on every bind, so a recycled row's button always targets the item currently
         * shown.
         */
        private fun addFtpUpLoadCancelListener(item: FtpUploadItem) {
            mCancel.setOnClickListener {
                mComposable.showFtpUpLoadCancelDialog(item)
            }
        }

        /**
         * Queued and uploading rows show the cancel button and a progress bar (max totalByte,
         * progress sentByte) and hide the date. Finished rows do the reverse. Unknown states leave
         * the views as they were.
         */
        private fun updateViewStatus(item: FtpUploadItem) {
            when (item.uploadState) {
                FtpUploadItem.EnumFtpUploadState.UPLOADING,
                FtpUploadItem.EnumFtpUploadState.QUEUED -> {
                    mCancel.visibility = View.VISIBLE
                    mProgressBar.visibility = View.VISIBLE
                    mDate.visibility = View.GONE

                    mProgressBar.max = item.totalByte.toInt()
                    mProgressBar.progress = item.sentByte
                }

                FtpUploadItem.EnumFtpUploadState.UPLOADED,
                FtpUploadItem.EnumFtpUploadState.CANCELED,
                FtpUploadItem.EnumFtpUploadState.ERROR_OFFLINE,
                FtpUploadItem.EnumFtpUploadState.ERROR_FILE_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER_NOT_FOUND,
                FtpUploadItem.EnumFtpUploadState.ERROR_AUTHENTICATION,
                FtpUploadItem.EnumFtpUploadState.ERROR_SERVER,
                FtpUploadItem.EnumFtpUploadState.ERROR_CERTIFICATE,
                FtpUploadItem.EnumFtpUploadState.ERROR_OTHER -> {
                    mCancel.visibility = View.GONE
                    mProgressBar.visibility = View.GONE
                    mDate.visibility = View.VISIBLE
                }

                else -> {
                }
            }
        }
    }
    /**
     * Collects why a row could not be selected. Flags only ever turn on, so one instance can carry
     * errors across several checks, as selectAll does through combine.
     */
    inner class SelectionError {
        private var mMaxExceeded = false
        private var mNoFtpSetting = false
        private var mNoImageFile = false

        /**
         * Sets every flag that applies to this row and returns true if any flag of this instance
         * is set, including flags from earlier calls. The cap is checked before the row is added,
         * so at most 500 rows can be selected: a 501st attempt sees size 500 and is refused.
         */
        fun checkErrors(data: FtpHistoryData): Boolean {
            val previous = mSelectedData.size
            if (previous >= 500) {
                mMaxExceeded = true
            }
            if (noFtpSetting(data)) {
                mNoFtpSetting = true
            }
            if (noImageFile(data)) {
                mNoImageFile = true
            }
            return maxExceededError() || noFtpSettingError() || noImageFileError()
        }
        /**
         * ORs the other object's flags into this one, so a flag set on either side stays set.
         */
        fun combine(other: SelectionError) {
            mMaxExceeded = maxExceededError() || other.maxExceededError()
            mNoFtpSetting = noFtpSettingError() || other.noFtpSettingError()
            mNoImageFile = noImageFileError() || other.noImageFileError()
        }
        fun maxExceededError(): Boolean {
            return mMaxExceeded
        }
        fun noFtpSettingError(): Boolean {
            return mNoFtpSetting
        }
        fun noImageFileError(): Boolean {
            return mNoImageFile
        }
        /**
         * Same test as the return value of checkErrors, for callers that hold only the returned
         * object.
         */
        fun hasErrors(): Boolean {
            return maxExceededError() || noFtpSettingError() || noImageFileError()
        }
    }

    /**
     * The worker-thread part only reads stored history. The adapter itself is changed only in the
     * block posted to the main thread.
     */
    private inner class ListUpdateRunnable(private val isNotifyDataSetChanged: Boolean) :
        Runnable {
        override fun run() {
            updateUnfilteredData()

            // Adapter changes belong on the main thread, so the rebuild is posted there. Clearing
            // and refilling happen in the same posted block.
            Handler(Looper.getMainLooper()).post {
                clear()

                // Processing bar part
                val queuedUploadList = UploadManager.getInstance().queuedFtpUploadItems
                // Queued rows are rebuilt on every refresh instead of being kept like stored
                // history. They are then reversed from the sort order.
                val newUploadHistoryList = makeHistoryDataList(queuedUploadList)
                newUploadHistoryList.reverse()
                val filteredList: MutableList<FtpHistoryData> = ArrayList()
                // Queued rows are listed first only in normal mode; in select mode without a
                // filter they are left out.
                if (mDisplayMode.isNormalMode()) {
                    filteredList.addAll(newUploadHistoryList) // sum set
                }
                val unfilteredData = synchronized(mUnfilteredData) { ArrayList(mUnfilteredData) }
                // In filter mode, queued rows precede stored history in the filter's input, so a
                // pending re-upload of a pair hides that pair's older failed rows.
                if (mDisplayMode.isFilterMode) {
                    val sumSet = ArrayList(newUploadHistoryList)
                    sumSet.addAll(unfilteredData)
                    filteredList.addAll(getFilteredList(sumSet)) // filtered sum set
                } else {
                    filteredList.addAll(unfilteredData)
                }

                addAll(filteredList)
                // Empty-text visibility follows the final row count after filtering.
                mComposable.setEmptyTextVisible(isEmpty)
                if (isNotifyDataSetChanged) {
                    this@FtpHistoryListAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Holds the select and filter state. Any select-mode switch, or an actual change of the filter
     * preferences, reloads the list.
     */
    private inner class DisplayMode {
        private var isSelectMode: Boolean
        var isFilterMode: Boolean
            private set
        private var mFilter: EnumUploadHistoryFilter

        init {
            isSelectMode = false
            // Filter state starts from the stored preferences; select mode always starts off.
            isFilterMode = ServalPreferenceUtil.isAvailableUploadHistoryFilter()
            mFilter =
                ServalPreferenceUtil.getUploadHistoryFilter()
        }
        fun selectModeOn() {
            isSelectMode = true
            initData(true)
        }
        fun selectModeOff() {
            isSelectMode = false
            initData(true)
        }
        /**
         * Keeps the old values in same-named locals and compares them with the freshly read
         * preferences. Nothing is reloaded when both are unchanged, and a reload here does not
         * force notifyDataSetChanged.
         */
        fun updateFilterMode() {
            val isFilterMode = isFilterMode
            val mFilter = mFilter
            this.isFilterMode = ServalPreferenceUtil.isAvailableUploadHistoryFilter()
            this.mFilter =
                ServalPreferenceUtil.getUploadHistoryFilter()
            if (isFilterMode != this.isFilterMode || mFilter != this.mFilter) {
                initData(false)
            }
        }
        /**
         * Normal means neither selecting nor filtering; only then are queued rows listed on their
         * own.
         */
        fun isNormalMode(): Boolean {
            return !isSelectMode && !isFilterMode
        }

        fun filter(): EnumUploadHistoryFilter {
            return mFilter
        }
    }
}
