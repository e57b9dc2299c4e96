/*
 * Shows the photo list as two grid views, one for every photo and one limited to protected photos,
 * with a checkbox to switch between them that appears only while UsbDeviceBroadcastReceiver
 * reports isMscConnected. As the multi-choice mode callback, the fragment locks the activity's
 * pager, tabs, drawer and checkbox when selection starts, and shows a footer whose IPTC, FTP,
 * import, share and delete actions work on the selection from whichever grid is in use. Each
 * action first filters the selection to files it can handle and shows a warning dialog first when
 * only part of the selection qualifies. PhotoFileObserver, local broadcasts and
 * ServiceEventReceiver events (relayed through a main-thread handler) trigger refreshes; all are
 * registered in onCreateView and removed in onDestroyView. Both grids are created in onCreate and
 * must exist before onCreateView binds and initializes them.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.util.CollectionUtils
import com.google.android.material.tabs.TabLayout

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.ImageShareSizeSelector
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserverListener
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyManager
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogListener
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcSelectionDialogSetting
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbPermissionRequester

class ImageListFragment : Fragment(), AbsListView.MultiChoiceModeListener {
    /**
     * Grid with every photo; the grid with protected photos is next. Both are created in onCreate
     * and set to null in onDestroyView, so every use goes through a safe call.
     */
    internal var mAllGridView: ImageListGridView? = null
    internal var mProtectedGridView: ImageListGridView? = null
    /**
     * Current thumbnail size. The first usable layout replaces it with the saved preference, pinch
     * scaling steps it up or down, and updateColumnsNum writes it back.
     */
    internal var mThumbSize = EnumThumbSize.SMALL
    private lateinit var mNoPictureLayout: LinearLayout
    private lateinit var mNoPictureDescription: TextView
    private lateinit var mNoPictureLink: TextView
    private lateinit var mCheckBox: CheckBox
    /**
     * Holds the mode given to onCreateActionMode; finishMultiSelectMode ends selection through it.
     */
    private var mActionMode: ActionMode? = null
    private lateinit var mCheckBoxLayout: LinearLayout
    /**
     * Created in onCreateView and cleared in onDestroyView, so transcript events arriving after
     * the view is gone are dropped by the null checks in EventListener.
     */
    private var mHandler: Handler? = null
    private var mEventListener: ServiceEventListener? = null
    private lateinit var mViewPager: FlickLockViewPager
    private lateinit var mFooter: LinearLayout
    private lateinit var mTabLayout: TabLayout
    private lateinit var mOther: ImageButton
    private lateinit var mIptc: Button
    private lateinit var mFtp: Button
    private lateinit var mImport: Button
    private lateinit var mDrawerLayout: DrawerLayout
    /**
     * Key under which every dialog of this fragment is queued in DialogManager; stays null when
     * the host activity is not a CommonActivity, and showIptcPresetListDialog then does nothing.
     */
    private var mDisplayName: String? = null
    /**
     * isMscConnected as it was when last recorded; onListUpdated compares it with the current
     * value to spot a USB storage device that has gone away.
     */
    private var mIsUsbConnected = false
    /**
     * Attached to the whole checkbox row so a tap anywhere on the row toggles the checkbox, which
     * then runs mCheckedChangeListener.
     */
    private val mOnClickListener = View.OnClickListener {
        mCheckBox.isChecked = !mCheckBox.isChecked
    }
    /**
     * Called by PhotoFileObserver; the status saved when an SD card scan starts becomes the
     * baseline for the next list update.
     */
    private val mObserverListener = object : PhotoFileObserverListener {
        override fun onListUpdated() {
            DebugLogger.d()
            // If storage was connected at the last record and is gone now, the selection may hold
            // files that are no longer listed, so selection mode is ended before the grids
            // refresh.
            if (mIsUsbConnected && !UsbDeviceBroadcastReceiver.isMscConnected) {
                finishMultiSelectMode()
            }
            saveUsbConnectionStatus()
            updateVisibility()
            updateGridView()
        }

        // Records the connection state at scan start so the following onListUpdated can tell
        // whether the device disappeared during the scan.
        override fun onSdCardScanStarted() {
            saveUsbConnectionStatus()
        }

        override fun onSdCardScanFinished() {}
    }
    /**
     * Click handler for the footer buttons. It is attached only while selection mode shows the
     * footer, and OnNoneDoubleClickListener is its base class.
     */
    private val mFooterListener = object : OnNoneDoubleClickListener() {
        override fun onNoneDoubleClick(v: View) {
            when (v.id) {
                R.id.menu_iptc_btn -> addIptcPresetToSelectedPhotos()
                R.id.menu_ftp_btn -> uploadSelectedPhotos()
                R.id.menu_import_btn -> {
                    // The copy is started from the current selection before selection mode ends,
                    // because ending it would leave nothing to copy.
                    copySelectedPhotos()
                    finishMultiSelectMode()
                }
                R.id.menu_other_btn -> showPopupMenu(v)
                else -> {
                    // do nothing
                }
            }
        }
    }
    /**
     * Receives the local broadcasts registered in registerReceivers; the action string chooses how
     * much of the screen is refreshed.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLogger.d("ImageListFragment onReceive")
            when (intent.action) {
                "DELETE_LOCAL_FILES_EVENT_FINISHED" -> {
                    finishMultiSelectMode()
                    updateGridView()
                }
                "IPTC_LOCAL_FILES_EVENT_FINISHED" -> {
                    updateGridView()
                }
                "FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG" -> {
                    finishMultiSelectMode()
                }
                else -> {
                    updateVisibility()
                    updateGridView()
                }
            }
        }
    }

    /**
     * Shows exactly one grid for the new checkbox state and stores that state in the companion
     * field, so later fragment instances start with the same choice.
     */
    private val mCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            mProtectedGridView?.visibility = View.VISIBLE
            mAllGridView?.visibility = View.GONE
        } else {
            mProtectedGridView?.visibility = View.GONE
            mAllGridView?.visibility = View.VISIBLE
        }
        // Deferred to a later main-thread message, after the visibility change, because
        // updateColumnsNum picks its width source from which grid is visible.
        Handler(Looper.getMainLooper()).post { updateColumnsNum(mThumbSize) }
        sIsProtectedChecked = isChecked
    }
    /**
     * One-shot listener added to both grids in onCreateView: it waits for the first layout in
     * which at least one grid has a non-zero width, then applies the saved thumbnail size.
     */
    private val mGridViewLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Returns only when neither grid has a usable width yet; for example all grid width 0
            // with protected width 720 goes on and uses the protected grid.
            if (mAllGridView == null || mAllGridView?.width == 0) {
                if (mProtectedGridView == null || mProtectedGridView?.width == 0) {
                    return
                }
            }
            // Removed from both observers because it was added to both; leaving either one would
            // run the column update again on every layout.
            mAllGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            mProtectedGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            mThumbSize = ServalPreferenceUtil.getThumbSize()
            updateColumnsNum(mThumbSize)
        }
    }

    /**
     * Bridges ServiceEventReceiver callbacks to the UI thread by posting a message instead of
     * touching views from the calling thread.
     */
    private inner class EventListener : ServiceEventListener() {
        /**
         * Completed and failed transcripts both send MESSAGE_TRANSCRIPT_COMPLETE, since either
         * outcome can change what the grids show.
         */
        override fun onTranscriptCompleted(aId: Long) {
            if (mHandler != null) {
                val msg = mHandler?.obtainMessage()
                msg?.what = MESSAGE_TRANSCRIPT_COMPLETE
                if (msg != null) {
                    mHandler?.sendMessage(msg)
                }
            }
        }

        override fun onTranscriptFailed(aId: Long) {
            if (mHandler != null) {
                val msg = mHandler?.obtainMessage()
                msg?.what = MESSAGE_TRANSCRIPT_COMPLETE
                if (msg != null) {
                    mHandler?.sendMessage(msg)
                }
            }
        }

        override fun onImportFromCameraCompleted(aId: Long) {}
    }

    /**
     * The no-argument Handler constructor binds to the looper of the creating thread; it is
     * created in onCreateView, so messages are handled on the main thread.
     */
    private inner class UiThreadHandler : Handler() {
        override fun handleMessage(aMsg: Message) {
            if (aMsg.what == MESSAGE_TRANSCRIPT_COMPLETE) {
                updateVisibility()
                updateGridView()
                DebugLogger.d("onHandleMessage with completed transcript.")
            }
        }
    }

    /**
     * Refreshes both grids, visible or not, so switching the checkbox never shows stale content,
     * then re-evaluates the empty-screen guide.
     */
    private fun updateGridView() {
        DebugLogger.d()
        mProtectedGridView?.update()
        mAllGridView?.update()
        setScreenGuide()
    }

    /**
     * The empty-screen guide appears only for the all-photos view; with the protected filter on,
     * an empty list shows no guide.
     */
    private fun setScreenGuide() {
        if (!sIsProtectedChecked && PhotoFileObserver.getInstance().isAllPhotoFileListEmpty) {
            mNoPictureLayout.visibility = View.VISIBLE
            setNoPicture()
        } else {
            mNoPictureLayout.visibility = View.GONE
        }
    }

    /**
     * Called when a selection starts: swiping, tab changes, the drawer and the filter checkbox are
     * blocked so the selection cannot move to another grid or page, and the footer actions are
     * shown.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mActionMode = mode
        mViewPager.lock()
        setTabLayoutEnabled(false)
        setFooterLayoutEnabled(true)
        setDrawerEnabled(false)
        setCheckBoxEnabled(false)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return true
    }

    /**
     * Undoes every step of onCreateActionMode, hiding the footer and detaching its click listeners
     * again.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        mViewPager.unlock()
        setTabLayoutEnabled(true)
        setFooterLayoutEnabled(false)
        setDrawerEnabled(true)
        setCheckBoxEnabled(true)
    }

    override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {}

    /**
     * Both grids are built here, before any view exists, because onCreateView passes the inflated
     * view to them and onDestroyView destroys them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLogger.d()
        super.onCreate(savedInstanceState)
        mProtectedGridView = ImageListGridView(this, true)
        mAllGridView = ImageListGridView(this, false)
        mDisplayName = if (activity is CommonActivity) {
            (activity as CommonActivity?)!!.name()
        } else {
            null
        }
    }

    /**
     * Order matters: views are bound before initializeView reads them, and the handler is created
     * before the event listener is registered so that early events find it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        DebugLogger.d()
        val view = inflater.inflate(R.layout.image_list_fragment, container, false)
        bindViews(view)
        initializeView()
        // Added to both grids; mGridViewLayoutListener removes itself from both after the first
        // layout with a usable width.
        mProtectedGridView?.viewTreeObserver?.addOnGlobalLayoutListener(mGridViewLayoutListener)
        mAllGridView?.viewTreeObserver?.addOnGlobalLayoutListener(mGridViewLayoutListener)
        registerReceivers()
        mHandler = UiThreadHandler()
        mEventListener = EventListener()
        ServiceEventReceiver.getInstance().addListener(mEventListener)
        return view
    }

    override fun onResume() {
        DebugLogger.d()
        super.onResume()
        mProtectedGridView?.updateCustomIptcTags()
        mAllGridView?.updateCustomIptcTags()
    }

    /**
     * Removes everything registered in onCreateView and drops pending handler messages so no
     * callback touches the destroyed views.
     */
    override fun onDestroyView() {
        DebugLogger.d()
        super.onDestroyView()
        unregisterReceivers()
        // The listener is unregistered before the field is cleared, so removeListener still
        // receives the registered instance.
        ServiceEventReceiver.getInstance().removeListener(mEventListener)
        if (mEventListener != null) {
            mEventListener = null
        }
        if (mHandler != null) {
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
        }
        // Also sets both grid fields to null; they are not recreated until onCreate runs again.
        destroyGridView()
    }

    /**
     * Width and height have not yet swapped when this runs, so the values below are the widths
     * from before rotation; the layout listener waits until a grid's width differs from them.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // For example, a portrait grid of 1080 x 1700 turning landscape gives min = 1080, the
        // current width, so layouts still at 1080 are skipped.
        val allGridViewWidth = mAllGridView?.let { getGridViewWidth(newConfig, it) }
        val protectedGridViewWidth = mProtectedGridView?.let { getGridViewWidth(newConfig, it) }
        // Skips layouts in which both grids still have their pre-rotation widths, recomputes
        // columns once, then removes itself; it stays registered until a width changes.
        val listener: ViewTreeObserver.OnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (allGridViewWidth == mAllGridView?.width &&
                    protectedGridViewWidth == mProtectedGridView?.width) {
                    return
                }
                updateColumnsNum(mThumbSize)
                mAllGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                mProtectedGridView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        }
        mAllGridView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
        mProtectedGridView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

        // Posted so the fast-scroll check runs on a later main-thread message instead of inside
        // the configuration callback.
        Handler(Looper.getMainLooper()).post {
            mAllGridView?.checkFastScrollAvailable()
            mProtectedGridView?.checkFastScrollAvailable()
        }
    }

    /**
     * Landscape takes the shorter side and portrait the longer, giving the width the grid had in
     * the orientation being left.
     */
    private fun getGridViewWidth(newConfig: Configuration, gridview: ImageListGridView): Int {
        return if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Math.min(gridview.height, gridview.width)
        } else {
            Math.max(gridview.height, gridview.width)
        }
    }

    private fun destroyGridView() {
        mProtectedGridView?.destroyView()
        mProtectedGridView = null
        mAllGridView?.destroyView()
        mAllGridView = null
    }

    /**
     * Scrolls whichever grid the checkbox selects; unlike selectedPhotoFiles, this choice ignores
     * whether USB storage is connected.
     */
    fun scrollGridViewTo(photoFileId: Long) {
        if (mCheckBox.isChecked) {
            mProtectedGridView?.scrollGridViewTo(photoFileId)
        } else {
            mAllGridView?.scrollGridViewTo(photoFileId)
        }
    }

    /**
     * Safe to call when no selection is active, since mActionMode is then null.
     */
    fun finishMultiSelectMode() {
        mActionMode?.finish()
    }

    fun saveUsbConnectionStatus() {
        mIsUsbConnected = UsbDeviceBroadcastReceiver.isMscConnected
    }

    /**
     * The listener is attached before the checkbox is set from the static state, so restoring it
     * to true also switches grids and posts a column update.
     */
    private fun initializeView() {
        mProtectedGridView?.initializeGridView()
        mAllGridView?.initializeGridView()
        mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener)
        mCheckBox.isChecked = sIsProtectedChecked
        mCheckBoxLayout.setOnClickListener(mOnClickListener)
        updateVisibility()
        setScreenGuide()
    }

    /**
     * With the FTP standby state stopped, the guide links to the connection guide; in any other
     * state it reports waiting to import and links to the support page.
     */
    private fun setNoPicture() {
        val isStateStop = isStateStop()
        if (isStateStop) {
            mNoPictureDescription.setText(R.string.str_picture_list_no_picture_description)
            mNoPictureLink.text = writeUnderLineText(R.string.str_picture_list_no_picture_link)
            setNoPictureLinkListener()
        } else {
            mNoPictureDescription.setText(R.string.str_picture_list_waiting_to_import)
            mNoPictureLink.text = writeUnderLineText(R.string.str_picture_list_waiting_to_import_link)
            mNoPictureLink.setOnClickListener {
                SupportPageUtil.openSupportPage(
                    activity
                )
            }
        }
    }

    /**
     * Underlines the whole resource string by spanning from 0 to its length with no span flags.
     */
    private fun writeUnderLineText(resId: Int): SpannableString {
        val noPictureLinkText = requireActivity().getString(resId)
        val content = SpannableString(noPictureLinkText)
        content.setSpan(UnderlineSpan(), 0, noPictureLinkText.length, 0)
        return content
    }

    /**
     * True when the saved FTP standby state equals STATE_STOP.
     */
    private fun isStateStop(): Boolean =
        EnumServerState.STATE_STOP == FtpServerPreferenceUtil.getStandbyState()

    private fun setNoPictureLinkListener() {
        mNoPictureLink.setOnClickListener {
            val activity = activity
            activity?.startActivity(Intent(activity, ConnectGuideActivity::class.java))
        }
    }

    /**
     * Without USB storage the checkbox row is hidden and the all grid is forced visible, whatever
     * filter is stored.
     */
    fun updateVisibility() {
        val isUsbConnected = UsbDeviceBroadcastReceiver.isMscConnected
        if (isUsbConnected) {
            mCheckBoxLayout.visibility = View.VISIBLE
            if (sIsProtectedChecked) {
                mProtectedGridView?.visibility = View.VISIBLE
                mAllGridView?.visibility = View.GONE
            } else {
                mProtectedGridView?.visibility = View.GONE
                mAllGridView?.visibility = View.VISIBLE
            }
        } else {
            mCheckBoxLayout.visibility = View.GONE
            mProtectedGridView?.visibility = View.GONE
            mAllGridView?.visibility = View.VISIBLE
        }
    }

    /**
     * An isMscConnected device changes the filter UI; an MTP device instead starts a USB
     * permission request.
     */
    fun onUsbAttached() {
        DebugLogger.d()
        if (UsbDeviceBroadcastReceiver.isMscConnected) {
            DebugLogger.d("MSC connected")
            saveUsbConnectionStatus()
            updateVisibility()
        }
        if (UsbDeviceBroadcastReceiver.isMtpDeviceConnected()) {
            DebugLogger.d("MTP device connected")
            UsbPermissionRequester.execute(false)
        }
    }

    /**
     * Returns when isMscConnected is still true, so detaching one device leaves a selection alone
     * while storage stays connected.
     */
    fun onUsbDetached() {
        DebugLogger.d()
        if (UsbDeviceBroadcastReceiver.isMscConnected) {
            return
        }
        DebugLogger.d("MSC disconnected")
        finishMultiSelectMode()
        saveUsbConnectionStatus()
        updateVisibility()
    }

    /**
     * Only the checkbox and empty-state views come from this fragment's layout; the pager, tabs,
     * footer buttons and drawer are looked up in the host activity and shared with it.
     */
    private fun bindViews(view: View) {
        mCheckBoxLayout = view.findViewById(R.id.image_list_fragment_checkbox_layout)
        mNoPictureLayout = view.findViewById(R.id.no_picture_layout)
        mNoPictureDescription = view.findViewById(R.id.no_picture_description)
        mNoPictureLink = view.findViewById(R.id.no_picture_link)
        mCheckBox = view.findViewById(R.id.image_list_fragment_checkbox)
        mViewPager = activity!!.findViewById(R.id.image_list_activity_view_pager)
        mTabLayout = requireActivity().findViewById(R.id.image_list_activity_tab_layout)
        mFooter = requireActivity().findViewById(R.id.content_viewer_menu_bar)
        mIptc = requireActivity().findViewById(R.id.menu_iptc_btn)
        mFtp = requireActivity().findViewById(R.id.menu_ftp_btn)
        // 画像編集ボタンは非表示にする。
        val imgEditBtn = requireActivity().findViewById<Button>(R.id.menu_img_edit_btn)
        imgEditBtn.visibility = View.GONE
        mImport = requireActivity().findViewById(R.id.menu_import_btn)
        mOther = requireActivity().findViewById(R.id.menu_other_btn)
        mDrawerLayout = activity!!.findViewById(R.id.image_list_activity_tab_drawer_layout)
        mProtectedGridView?.bindViews(view)
        mAllGridView?.bindViews(view)
    }

    /**
     * Listens to PhotoFileObserver and to the local broadcast actions below; unregisterReceivers
     * removes both and runs from onDestroyView.
     */
    private fun registerReceivers() {
        PhotoFileObserver.getInstance().addListener(mObserverListener)
        val intentFilter = IntentFilter()
        intentFilter.addAction("COPY_SERVICE_EVENT_STARTED")
        intentFilter.addAction("FTP_SERVICE_EVENT_UPDATED")
        intentFilter.addAction("FTP_SERVICE_EVENT_ERROR_OCCURRED")
        intentFilter.addAction("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG")
        intentFilter.addAction("DELETE_LOCAL_FILES_EVENT_FINISHED")
        intentFilter.addAction("IPTC_LOCAL_FILES_EVENT_FINISHED")
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(mBroadcastReceiver, intentFilter)
    }

    /**
     * Must get the same LocalBroadcastManager instance used in registerReceivers, which it does
     * through the same activity.
     */
    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver)
        PhotoFileObserver.getInstance().removeListener(mObserverListener)
    }

    /**
     * Assumes the first child of the TabLayout is a LinearLayout holding the tab views; the cast
     * throws otherwise.
     */
    private fun setTabLayoutEnabled(enabled: Boolean) {
        mTabLayout.isEnabled = enabled
        val tabStrip = mTabLayout.getChildAt(0) as LinearLayout
        for (i in 0 until tabStrip.childCount) {
            // A touch listener that returns true consumes every touch, so tabs cannot be tapped;
            // null restores normal handling.
            tabStrip.getChildAt(i).setOnTouchListener(if (enabled) null else View.OnTouchListener { _, _ -> true })
            tabStrip.isEnabled = enabled
        }
    }

    /**
     * Detaching the listeners while hidden keeps footer clicks from acting on an empty or finished
     * selection.
     */
    private fun setFooterLayoutEnabled(enabled: Boolean) {
        mFooter.visibility = if (enabled) View.VISIBLE else View.GONE
        mIptc.setOnClickListener(if (enabled) mFooterListener else null)
        mFtp.setOnClickListener(if (enabled) mFooterListener else null)
        mImport.setOnClickListener(if (enabled) mFooterListener else null)
        mOther.setOnClickListener(if (enabled) mFooterListener else null)
    }

    /**
     * false locks the drawer closed and true unlocks it.
     */
    private fun setDrawerEnabled(flag: Boolean) {
        mDrawerLayout.setDrawerLockMode(if (!flag) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private fun setCheckBoxEnabled(flag: Boolean) {
        mCheckBox.isEnabled = flag
    }

    /**
     * The protected grid is used only while USB storage is connected and the checkbox is on;
     * otherwise the all grid supplies the selection.
     */
    private val selectedPhotoFiles: List<PhotoFile?>
        private get() = if (UsbDeviceBroadcastReceiver.isMscConnected && mCheckBox.isChecked) {
            mProtectedGridView?.selectedPhotoFiles as List<PhotoFile?>
        } else {
            mAllGridView?.selectedPhotoFiles as List<PhotoFile?>
        }

    /**
     * IPTC設定をファイルに適用する
     */
    private fun addIptcPresetToSelectedPhotos() {
        // Without any displayable preset, a dialog that can open the preset list is shown and the
        // selection is left untouched.
        val iptcPresetManager = IptcPresetManager(ServalApplication.getInstance())
        val iptcListDAO = IptcListDAO(iptcPresetManager)
        if (iptcListDAO.iptcDisplayPresetCount == 0L) {
            showNoIptcPresetDialog()
            return  //IPTCプリセットが0の場合
        }
        val photoFiles = selectedPhotoFiles
        val fileList = ArrayList<PhotoFile?>()
        for (photo in photoFiles) {
            // Keeps null entries and local files; with 5 selected and 3 local, fileList holds 3
            // and the partial-selection dialog is chosen below.
            if (photo == null || photo.isLocalFile) {
                fileList.add(photo)
            }
        }
        // The three branches are none usable, some usable (warn, then choose a preset) and all
        // usable (choose a preset at once).
        if (fileList.isEmpty()) {
            showAllPhotosNotProcessedDialog()
        } else if (fileList.size < photoFiles.size) {
            showSomePhotosAddedIptcDialog(fileList, iptcListDAO)
        } else {
            showIptcPresetListDialog(fileList, iptcListDAO.iptcDisplayList)
        }
    }

    /**
     * 登録済みのIPTCプリセットがない場合のダイアログを表示する。
     */
    private fun showNoIptcPresetDialog() {
        // Every dialog builder needs a context, so a detached fragment shows nothing and returns.
        val context = context ?: return
        // The OK button opens the IPTC preset list activity so a preset can be created; cancel
        // just closes.
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_iptc_embed_no_presets))
        builder.setPositiveButton(
            context, android.R.string.ok
        ) { arg0: DialogInterface?, arg1: Int ->
            requireActivity().startActivity(
                Intent(activity, IptcListActivity::class.java)
            )
        }
        builder.setNegativeButton(
            context, android.R.string.cancel, null
        )
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 一部の写真ファイルがインポートされていないことを通知するダイアログを表示する
     *
     * @param photoFilesToAdd IPTCを追加するファイルのリスト
     */
    private fun showSomePhotosAddedIptcDialog(
        photoFilesToAdd: List<PhotoFile?>,
        iptcListDAO: IptcListDAO
    ) {
        // After the warning, OK opens the preset choice for the local files only; the dialog has
        // no negative button.
        val context = context ?: return
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_iptc_embed_message_only_imported))
        builder.setPositiveButton(
            context, android.R.string.ok
        ) { _: DialogInterface?, _: Int -> showIptcPresetListDialog(photoFilesToAdd, iptcListDAO.iptcDisplayList) }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * A raw file anywhere in the selection disables the IPTC button and draws it at half opacity;
     * otherwise it is enabled at full opacity.
     */
    fun updateIptcMetaDataBtn() {
        val isExistRawFile = FileUtil.isExistRawFile(selectedPhotoFiles as List<PhotoFile>)
        mIptc.isEnabled = !isExistRawFile
        mIptc.alpha = if (isExistRawFile) 0.5f else 1.0f
    }

    private fun showIptcPresetListDialog(
        files: List<PhotoFile?>,
        iptcDataList: List<IptcData>
    ) {
        // Returns silently without a display name or an attached activity, because the dialog is
        // queued under that name.
        val displayName = mDisplayName ?: return
        val activity = activity ?: return
        IptcSelectionDialogSetting(activity,
            iptcDataList,
            object : IptcSelectionDialogSetting.IptcSelectionSettingListener {
                // Nothing happens unless a preset is actually selected when the positive button is
                // pressed.
                override fun onPositiveButtonClicked(selectIptcData: IptcData?) {
                    if (selectIptcData != null) {
                        doAddIptc(files, selectIptcData.presetId)
                    }
                }

                // The neutral button opens the preset list screen for managing presets.
                override fun onNeutralButtonClicked() {
                    requireActivity().startActivity(
                        Intent(activity, IptcListActivity::class.java)
                    )
                }
            }).showIptcSelectionDialog(displayName)
    }

    /**
     * Applies the chosen preset id to the files through IptcAsyncTask.
     */
    private fun doAddIptc(files: List<PhotoFile?>, aSelectedIptcId: Long) {
        IptcAsyncTask(activity, files, aSelectedIptcId).execute()
    }

    /**
     * Collects ids of files not yet local, those still to be copied; local files are only logged.
     */
    private fun copySelectedPhotos() {
        DebugLogger.d()
        val photoFiles = selectedPhotoFiles
        val idList = ArrayList<Long>()
        for (photo in photoFiles) {
            if (photo != null) {
                if (photo.isLocalFile) {
                    DebugLogger.d(photo.fileName + "selected, copied.")
                } else {
                    DebugLogger.d(photo.fileName + "selected, not copied.")
                    // A null entry is neither counted nor copied, but still counts toward
                    // photoFiles.size in the comparison below.
                    idList.add(photo.id.toLong())
                }
            }
        }
        // For example, 4 selected with 1 local gives 3 ids, fewer than 4, so a warning dialog
        // comes before copying those 3; 0 ids means everything is already copied.
        if (idList.isEmpty()) {
            showAllPhotosCopiedDialog()
        } else if (idList.size < photoFiles.size) {
            showSomePhotosCopiedDialog(idList)
        } else {
            doCopy(idList)
        }
    }

    /**
     * ポップアップメニューの表示
     */
    private fun showPopupMenu(anchorView: View) {
        // The shared footer menu is inflated and its IPTC copy and paste preset items are removed,
        // leaving share and delete.
        val popupMenu = PopupMenu(context, anchorView)
        val inflater = popupMenu.menuInflater
        inflater.inflate(R.menu.footer_menu, popupMenu.menu)
        popupMenu.menu.removeItem(R.id.menu_footer_iptc_copy_preset)
        popupMenu.menu.removeItem(R.id.menu_footer_iptc_paste_preset)
        // Returns false for any other item so the menu does not treat it as handled.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.menu_footer_share -> shareSelectedPhotos()
                R.id.menu_footer_delete -> onTapDeleteMenu()
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popupMenu.show()
    }

    /**
     * 選択された削除メニューをタップした際の処理を行う.
     */
    private fun onTapDeleteMenu() {
        // When LocalFileUtil.canDelete is false, a cancel notice is shown instead of starting a
        // deletion.
        if (!LocalFileUtil.canDelete()) {
            showDeleteCanceledDialog()
            return
        }
        val selectPhotoList = selectedPhotoFiles
        // Delete is reachable only during selection, so an empty selection fails the assertion.
        if (CollectionUtils.isEmpty(selectPhotoList)) {
            Assert.assertTrue(false, "Selected photos is empty.")
            return
        }
        // A single file is checked for being local first, while a multi-file selection goes
        // straight to one confirmation covering every selected file.
        if (selectPhotoList.size == 1) {
            val photo = selectPhotoList[0]
            if (photo != null) {
                proceedSingleDelete(photo)
            }
        } else {
            proceedMulchDelete(selectPhotoList)
        }
    }

    /**
     * Files still on the camera are not deleted here; a dialog about camera data is shown instead.
     */
    private fun proceedSingleDelete(photoFile: PhotoFile) {
        if (!photoFile.isLocalFile) {
            // カメラに残っている写真ファイル
            LocalFileUtil.showDeleteInCameraDataDialog(activity)
            return
        }
        // ローカルの写真ファイル
        showDeleteConfirmDialog(photoFile)
    }

    /**
     * The whole selection, local or not, is passed on; LocalFileUtil.delete receives it after
     * confirmation.
     */
    private fun proceedMulchDelete(selectedPhotoList: List<PhotoFile?>?) {
        val deleteDialogDescription: String
        deleteDialogDescription = getString(R.string.str_bottom_menu_to_delete_photos_dialog_description)
        showDeleteConfirmDialog(selectedPhotoList, deleteDialogDescription)
    }

    private fun showDeleteCanceledDialog() {
        LocalFileUtil.showDeleteCanceledDialog(activity)
    }

    /**
     * 写真の削除確認ダイアログを表示する.
     *
     * @param photoFiles     削除対象の写真ファイル.
     * @param noticeMessage  注意書きメッセージ.
     */
    private fun showDeleteConfirmDialog(
        photoFiles: List<PhotoFile?>?,
        noticeMessage: String
    ) {
        // The confirmation queues a dialog whose delete button calls deleteSelectPhoto with the
        // same list.
        val context = context ?: return
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setTitle(context, R.string.str_bottom_menu_to_delete_photos_dialog_titile)
            .setMessage(noticeMessage)
            .setPositiveButton(
                context,
                R.string.str_common_label_delete
            ) { dialog: DialogInterface?, which: Int -> deleteSelectPhoto(photoFiles) }
            .setNegativeButton(context, android.R.string.cancel, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * 写真ファイル1件の削除確認ダイアログを表示する.
     *
     * @param photoFile 削除対象の写真ファイル.
     */
    private fun showDeleteConfirmDialog(photoFile: PhotoFile?) {
        // Wraps the single file in a list so it goes through the same confirmation and delete path
        // as a multi-file selection.
        val photoFiles: MutableList<PhotoFile?> = ArrayList()
        photoFiles.add(photoFile)
        val noticeMessage = getString(R.string.str_bottom_menu_to_delete_photos_dialog_description)
        showDeleteConfirmDialog(photoFiles, noticeMessage)
    }

    /**
     * 「IEM以外の写真は削除できない」旨を伝えるダイアログ.
     */
    private fun showDeleteIemPhotoDialog() {
        LocalFileUtil.showDeleteIemPhotoDialog(activity)
    }

    private fun showDeleteXperiaPhotoDialog() {
        LocalFileUtil.showDeleteXperiaPhotoDialog(activity)
    }

    /**
     * 選択された写真を削除する.
     *
     * @param selectedPhotoList 削除対象の写真ファイルが入ったリスト.
     */
    private fun deleteSelectPhoto(selectedPhotoList: List<PhotoFile?>?) {
        // Asserts and returns when the list is empty, so the !! below is reached only with a
        // non-empty list.
        if (CollectionUtils.isEmpty(selectedPhotoList)) {
            Assert.assertTrue(false, "Delete target photo files is empty.")
            return
        }

        // The grids are refreshed right after the delete call; the
        // DELETE_LOCAL_FILES_EVENT_FINISHED broadcast also refreshes them and ends selection mode.
        LocalFileUtil.delete(selectedPhotoList!!)
        updateGridView()
    }

    private fun showAllPhotosCopiedDialog() {
        showMessage(R.string.str_import_message_already_exist)
    }

    /**
     * OK copies only the ids that are not yet local; the dialog has no cancel button.
     */
    private fun showSomePhotosCopiedDialog(photoFileIds: List<Long>) {
        val context = context ?: return
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_import_message_only_not_imported))
        builder.setPositiveButton(
            context, android.R.string.ok
        ) { arg0: DialogInterface?, arg1: Int -> doCopy(photoFileIds) }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun doCopy(photoFileIds: List<Long>) {
        CopyManager.copyRightNow(photoFileIds)
    }

    /**
     * Same filter as the IPTC action: null entries and local files go on, and only a partial
     * result shows a warning first.
     */
    private fun shareSelectedPhotos() {
        DebugLogger.d()
        val photoFiles = selectedPhotoFiles
        val fileList = ArrayList<PhotoFile?>()
        for (photo in photoFiles) {
            if (photo == null || photo.isLocalFile) {
                fileList.add(photo)
            }
        }
        if (fileList.isEmpty()) {
            showAllPhotosNotProcessedDialog()
        } else if (fileList.size < photoFiles.size) {
            showSomePhotosSharedDialog(fileList)
        } else {
            doShare(fileList)
        }
    }

    /**
     * Shared by the IPTC, share and upload actions when none of the selected files is local.
     */
    private fun showAllPhotosNotProcessedDialog() {
        showMessage(R.string.str_common_message_all_picture_not_imported)
    }

    /**
     * Formats 500 into the placeholder of the max-selection message.
     */
    fun showOverSizedDialog() {
        showMessageWithParam(R.string.str_select_max_description, 500)
    }

    /**
     * メッセージダイアログ表示.
     *
     * @param messageId メッセージリソースID
     */
    private fun showMessage(messageId: Int) {
        // Plain message dialogs use EnumPriority.LEVEL_3, while the dialogs with actions in this
        // fragment use LEVEL_4.
        val context = context ?: return
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(context, messageId)
        builder.setPositiveButton(context, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * メッセージダイアログ表示.
     *
     *
     * messageのみParamを展開して表示する。
     *
     * @param messageId メッセージリソースID
     * @param param     メッセージに埋め込むパラメータ
     */
    private fun showMessageWithParam(messageId: Int, vararg param: Any?) {
        val context = context ?: return
        // The vararg is spread into getString so each argument fills one format placeholder of the
        // resource.
        val message = getString(messageId, *param)
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        builder.setMessage(message)
        builder.setPositiveButton(context, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * OK shares only the local files passed in.
     */
    private fun showSomePhotosSharedDialog(photoUris: ArrayList<PhotoFile?>) {
        val context = context ?: return
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_share_message_only_imported))
        builder.setPositiveButton(
            context, android.R.string.ok
        ) { arg0: DialogInterface?, arg1: Int ->
            doShare(
                photoUris
            )
        }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    /**
     * The size selector reports whether to send originals, the long-side pixel size and the
     * quality, and these go unchanged to ShareAsyncTask with the files.
     */
    private fun doShare(photoUris: List<PhotoFile?>) {
        ImageShareSizeSelector.showDialog(
            activity, photoUris
        ) { isOriginalFile, longSidePixel, quality ->
            ShareAsyncTask(
                activity,
                photoUris,
                isOriginalFile,
                longSidePixel,
                quality
            ).execute()
        }
    }

    /**
     * No FTP setting means a dialog and no upload; otherwise only non-null local files are kept,
     * which unlike share and IPTC also drops null entries.
     */
    private fun uploadSelectedPhotos() {
        val ftpSettingController = FtpSettingController.getInstance()
        if (ftpSettingController.settings.size == 0) {
            FtpDialogUtil.showNoFtpPresetDialog(requireActivity())
            return
        }
        val photoFiles = selectedPhotoFiles
        val fileList = ArrayList<PhotoFile>()
        for (photo in photoFiles) {
            if (photo != null && photo.isLocalFile) {
                fileList.add(photo)
            }
        }
        if (fileList.isEmpty()) {
            showAllPhotosNotProcessedDialog()
        } else {
            // The kept files are reversed before they go to the FTP dialogs, so they are passed in
            // the opposite of selection order.
            fileList.reverse()
            // The FTP dialogs call this listener to end selection mode.
            val listener = FtpDialogListener { finishMultiSelectMode() }
            val photoList = fileList.toList()
            // With 6 selected and 4 local, 4 < 6 shows the partial-upload warning; with all 6
            // local the preset list opens directly.
            if (fileList.size < photoFiles.size) {
                FtpDialogUtil.showSomePhotosAddedFtpDialog(requireActivity(), photoList, listener)
            } else {
                FtpDialogUtil.showFtpPresetListDialog(requireActivity(), photoList, listener)
            }
        }
    }

    /**
     * Steps the size with toLarge, recomputes the columns and saves the new size.
     */
    fun onScaledThumbToLarge() {
        mThumbSize = mThumbSize.toLarge()
        updateColumnsNum(mThumbSize)
    }

    /**
     * Steps the size with toSmall and applies it the same way as onScaledThumbToLarge.
     */
    fun onScaledThumbToSmall() {
        mThumbSize = mThumbSize.toSmall()
        updateColumnsNum(mThumbSize)
    }

    /**
     * 表示中のグリッドビューの幅に合わせて、両方のグリッドビューのカラム数を更新する。
     */
    fun updateColumnsNum(thumbSize: EnumThumbSize?) {
        // Uses the visible grid's width for both grids, because the GONE grid has no laid-out
        // width; for example, the all grid at 1080 gives both grids columns for 1080.
        val allGrid = mAllGridView
        if (allGrid != null) {
            if (allGrid.getVisibility() == View.VISIBLE) {
                mAllGridView!!.updateColumnsNum(thumbSize, mAllGridView!!.width)
                mProtectedGridView?.updateColumnsNum(thumbSize, mAllGridView!!.width)
            } else {
                // When the all grid is hidden, both grids use the protected grid's width, and
                // nothing is updated if the protected grid is null.
                val protectGrid = mProtectedGridView
                if (protectGrid != null) {
                    mAllGridView!!.updateColumnsNum(thumbSize, mProtectedGridView!!.width)
                }
                if (protectGrid != null) {
                    mProtectedGridView!!.updateColumnsNum(thumbSize, mProtectedGridView!!.width)
                }
            }
        }
        // Saved even when both grids are null, so the next first layout applies this size.
        ServalPreferenceUtil.setThumbSize(thumbSize)
    }

    /**
     * sIsProtectedChecked lives in the companion object, so the filter choice outlives fragment
     * instances for the life of the process.
     */
    companion object {
        /**
         * Value of what for the transcript-finished message handled by UiThreadHandler.
         */
        private const val MESSAGE_TRANSCRIPT_COMPLETE = 100
        private const val KEY_SHOW_ONLY_PROTECTED = "OnlyProtected"
        private var sIsProtectedChecked = false

        /**
         * Creates the fragment without arguments; all state comes from preferences and the
         * companion field.
         */
        @JvmStatic
        fun newInstance(): ImageListFragment {
            DebugLogger.d()
            return ImageListFragment()
        }
    }
}
