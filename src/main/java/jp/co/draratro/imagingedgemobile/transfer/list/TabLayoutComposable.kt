/*
 * Drives a two-page ViewPager that holds an image list fragment and an FTP upload-history
 * fragment, mirrored by a TabLayout whose tabs get custom icon views. Construction wires the
 * adapter, then the tabs, the local broadcast receiver and the page listener, in that order. The
 * receiver then swaps the delivery tab's icon between animated and static as upload-start and
 * upload-complete actions arrive, or jumps to the delivery page on the error flag action.
 * Lifecycle calls forwarded from the activity log the current screen, refresh local photo files,
 * honour the same error flag carried on the activity intent, and pass USB and photo-viewer events
 * to the image list fragment found through the adapter.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView

/**
 *  [TabLayout]のタブの動作を定義
 */
class TabLayoutComposable(activity: AppCompatActivity) : AbstractComposable(activity) {
    private var mImageListFragment: ImageListFragment? = null
    private var mAlertDialog: AlertDialog? = null
    /**
     * These views are looked up during construction, so the activity's content view must already
     * contain these ids when this object is created.
     */
    private val mViewPager: FlickLockViewPager = mActivity.findViewById(R.id.image_list_activity_view_pager)
    private val mAdapter: ViewPagerAdapter = ViewPagerAdapter(mActivity.supportFragmentManager)
    private val mTabLayout: TabLayout = mActivity.findViewById(R.id.image_list_activity_tab_layout)
    /**
     * Handles the three actions registered in registerReceivers; upload start and complete change
     * the delivery tab icon, and the error flag action switches to the delivery page.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "FTP_SERVICE_EVENT_UPLOAD_COMPLETED",
                "FTP_SERVICE_EVENT_UPLOAD_STARTED" -> {
                    // The action is passed on unchanged, and updateDeliveryTabIcon checks it again
                    // to choose the animated or the static icon.
                    updateDeliveryTabIcon(intent.action)
                }
                "FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG" -> {
                    // Changing currentItem also fires onPageSelected and the tab selection
                    // listener, so the page switch is logged as a screen view.
                    mViewPager.currentItem = DELIVERY_TAB_POSITION
                }
                else -> DebugLogger.w("${intent.action} is invalid.")
            }
        }
    }

    /**
     * Read when the delivery tab is built, so an upload that is already running shows the animated
     * icon from the start.
     */
    private fun isFtpUploading() = UploadManager.getInstance().isFtpUploading

    companion object {
        /**
         * Tab index equals page index because setupWithViewPager builds one tab per adapter page,
         * so these values must match the order used in getItem and getPageTitle.
         */
        private const val LOCAL_TAB_POSITION = 0
        private const val DELIVERY_TAB_POSITION = 1
    }

    /**
     * インスタンス生成時に行われる初期化処理
     */
    init {
        // ViewPagerAdapter初期化
        mViewPager.adapter = mAdapter
        // Must run before initializeTabLayout: the tabs it creates are what getTabAt returns, and
        // without them the safe calls there would skip the custom views.
        mTabLayout.setupWithViewPager(mViewPager)

        // Paired with unRegisterReceivers in onDestroy.
        registerReceivers()
        // タブの初期化
        initializeTabLayout()

        // ページを切り替えたときのリスナの設定
        setPageChangeListener()
    }

    /**
     * TabLayoutの初期化
     */
    private fun initializeTabLayout() {
        // Local Tab
        val localTab = LayoutInflater.from(mActivity).inflate(R.layout.image_list_tab, null) as TextView
        localTab.setText(R.string.str_picture_list_filter_local)
        localTab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_icon_local, 0, 0)
        // The inflated TextView replaces the default tab content; its icon is placed as the top
        // compound drawable.
        mTabLayout.getTabAt(LOCAL_TAB_POSITION)?.customView = localTab

        // Delivery Tab
        val deliveryTab = LayoutInflater.from(mActivity).inflate(R.layout.image_list_tab, null) as TextView
        deliveryTab.setText(R.string.str_picture_list_filter_delivery)
        // Sets the starting delivery icon from the current upload state.
        setUploadIcon(deliveryTab, isFtpUploading())
        mTabLayout.getTabAt(DELIVERY_TAB_POSITION)?.customView = deliveryTab

        // タブが選択されたときのリスナ
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // sendPageName only logs a warning for positions other than the two known tabs.
                sendPageName(tab.position)
                // Clearing the extra stops onResume from forcing the delivery page again after the
                // user has chosen the local tab.
                if (tab.position == LOCAL_TAB_POSITION) {
                    // フラグクリア
                    mActivity.intent.putExtra("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG", false)
                }
            }
        })
    }

    /**
     * 選択されているページが変更されたときのリスナ
     */
    private fun setPageChangeListener() {
        // ViewPagerのスクロールリスナを設定する
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // このメソッドは何もしない
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // このメソッドは何もしない
            }

            // Called for swipes, tab taps and programmatic currentItem changes alike.
            override fun onPageSelected(position: Int) {
                // ActionScreenView
                sendActionLog(position)
            }
        })
    }

    /**
     *  タブの状態に応じたレイアウトを設定する
     */
    private fun setUploadIcon(tab: TextView, isUploading: Boolean) {
        if (isUploading) {
            tab.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.tab_icon_deliver_ftp_uploading, 0, 0
            )
            // compoundDrawables is ordered left, top, right, bottom, so index 1 is the icon just
            // set; the cast requires that resource to inflate as an AnimationDrawable, which does
            // not run until start is called.
            val animation = tab.compoundDrawables[1] as AnimationDrawable
            animation.start()
        } else {
            tab.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.tab_icon_deliver, 0, 0
            )
        }
    }
    /**
     *  Deliveryタブアイコン更新
     */
    private fun updateDeliveryTabIcon(action: String?) {
        // Null when the tab is missing or has no custom view, in which case both branches below do
        // nothing.
        val deliveryView = mTabLayout.getTabAt(DELIVERY_TAB_POSITION)?.customView as TextView?

        when (action) {
            "FTP_SERVICE_EVENT_UPLOAD_STARTED" -> {
                deliveryView?.let { setUploadIcon(tab = it, isUploading = true) }
            }
            "FTP_SERVICE_EVENT_UPLOAD_COMPLETED" -> {
                deliveryView?.let { setUploadIcon(tab = it, isUploading = false) }
            }
            else -> DebugLogger.w("$action is invalid.")
        }
    }

    override fun onUsbDeviceAttached() {
        DebugLogger.d()
        // findItem returns the fragment already present for the current page, or has one created,
        // so the live instance gets the event.
        val fragment = mAdapter.findItem(mViewPager, mViewPager.currentItem)
        // When the delivery page is current, the USB event is not forwarded.
        if (fragment is ImageListFragment) {
            fragment.onUsbAttached()
        }
    }

    override fun onUsbDeviceDetached() {
        DebugLogger.d()
        val fragment = mAdapter.findItem(mViewPager, mViewPager.currentItem)
        if (fragment is ImageListFragment) {
            fragment.onUsbDetached()
        }
    }

    /**
     *  Activityのライフサイクル onResume時
     */
    override fun onResume() {
        DebugLogger.d()
        super.onResume()
        // ActionScreenView
        if (mAdapter.findItem(mViewPager, mViewPager.currentItem) is ImageListFragment) {
            ActionScreenView().sendLog(EnumActionScreenView.MAIN_VIEW)
        } else {
            ActionScreenView().sendLog(EnumActionScreenView.UPLOAD_HISTORY_VIEW)
        }
        // 画像一覧データを再取得
        PhotoFileObserver.getInstance().refreshLocalPhotoFiles(false)

        // The extra stays on the activity intent until the local tab is selected, so each resume
        // moves back to the delivery page until then.
        if (mActivity.intent.getBooleanExtra("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG", false)) {
            // 直前にFTPでエラー発生.DELIVERYまでスクロールさせる
            mViewPager.currentItem = DELIVERY_TAB_POSITION
        }
    }

    /**
     * 画像鑑賞アプリ終了時のレスポンス
     *
     * @param requestCode パラメータ：要求コード
     * @param resultCode resultCode
     * @param data [Intent]
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d()
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request codes are compared by enum ordinal, so the viewer must have been started
            // with this same ordinal for its result to arrive here.
            EnumRequestCode.OPENING_PHOTOFILE_REQUEST.ordinal -> {
                if (resultCode != Activity.RESULT_OK) return
                if (data == null) return
                // A missing extra yields the default -1, and any negative id returns without
                // scrolling.
                val photoFileId: Long = data.getLongExtra("RESULT_PHOTOFILE_ID", -1L)
                if (photoFileId < 0) return
                scrollGridViewTo(photoFileId)
            }
            else -> {
            }
        }
    }

    /**
     * [photoFileId]が表示される位置までスクロール
     *
     * @param photoFileId 規定のPhotoFileにあるID
     */
    private fun scrollGridViewTo(photoFileId: Long) {
        // Always targets the local page, whichever page is currently shown.
        val fragment = mAdapter.findItem(mViewPager, LOCAL_TAB_POSITION)
        if (fragment is ImageListFragment) {
            fragment.scrollGridViewTo(photoFileId)
        }
    }

    /**
     * 不明なタブ位置を警告する
     *
     * @param tabPosition the tab position
     */
    private fun sendPageName(tabPosition: Int) {
        // Only unknown positions have an effect, which is a warning in the log.
        when (tabPosition) {
            LOCAL_TAB_POSITION -> {
                // Local
            }

            DELIVERY_TAB_POSITION -> {
                // Delivery
            }
            else -> {
                DebugLogger.w("unknown tab position : $tabPosition")
            }
        }
    }

    /**
     * ActionScreenViewの送信
     *
     * @param position the tab position
     */
    private fun sendActionLog(position: Int) {
        when (position) {
            LOCAL_TAB_POSITION -> {
                // ActionScreenView
                ActionScreenView().sendLog(EnumActionScreenView.MAIN_VIEW)
            }
            DELIVERY_TAB_POSITION -> {
                // ActionScreenView
                ActionScreenView().sendLog(EnumActionScreenView.UPLOAD_HISTORY_VIEW)
            }
            else -> {
                DebugLogger.w("unknown tab position : $position")
            }
        }
    }
    /**
     * broadcastReceiver を登録する
     */
    private fun registerReceivers() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG")
        intentFilter.addAction("FTP_SERVICE_EVENT_UPLOAD_STARTED")
        intentFilter.addAction("FTP_SERVICE_EVENT_UPLOAD_COMPLETED")
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app's
        // process.
        LocalBroadcastManager.getInstance(mActivity)
            .registerReceiver(mBroadcastReceiver, intentFilter)
    }

    /**
     * broadcastReceiverを解除する
     */
    private fun unRegisterReceivers() {
        LocalBroadcastManager.getInstance(mActivity)
            .unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Activityのライフサイクル onPause時
     */
    override fun onPause() {
        DebugLogger.d()
        super.onPause()
        if (mAlertDialog != null && mAlertDialog?.isShowing == true) {
            mAlertDialog?.dismiss()
            mAlertDialog = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unRegisterReceivers()
    }

    /**
     * ViewPager初期化のためのFragmentPagerAdapterのサブクラス
     */
    private inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Must agree with the two position constants; getItem and getPageTitle treat any other
            // index as unknown.
            return 2
        }

        /**
         * TabLayoutに作成するFragmentを取得
         *
         * @param position position
         * @return Fragment Fragment
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                LOCAL_TAB_POSITION -> {
                    DebugLogger.d("return images view")
                    mImageListFragment = ImageListFragment.newInstance()
                    ImageListFragment()
                }
                DELIVERY_TAB_POSITION -> {
                    DebugLogger.d("return ftp history view")
                    // The not-null assertion throws NullPointerException if newInstance returns
                    // null.
                    FtpHistoryFragment.newInstance()!!
                }
                else -> {
                    DebugLogger.w("unknown argument")
                    // Any unexpected position falls back to a history fragment, after logging a
                    // warning.
                    FtpHistoryFragment.newInstance()!!
                }
            }
        }

        /**
         * TabLayoutに作成するFragmentのタイトルを取得
         *
         * @param position position
         * @return CharSequence CharSequence
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                LOCAL_TAB_POSITION -> {
                    mActivity.getString(R.string.str_picture_list_filter_local)
                }
                DELIVERY_TAB_POSITION -> {
                    mActivity.getString(R.string.str_picture_list_filter_delivery)
                }
                else -> {
                    DebugLogger.w("unknown argument")
                    ""
                }
            }
        }

        /**
         * Fragment取得時に、インスタンス化済のものを返却する
         *
         * @param viewPager viewPager
         * @param index index
         * @return Fragment
         */
        fun findItem(viewPager: ViewPager, index: Int): Fragment {
            DebugLogger.d()
            // instantiateItem reuses the fragment the FragmentManager already holds for this page
            // and calls getItem only if none exists, so callers reach the displayed instance
            // instead of a new one.
            return instantiateItem(viewPager, index) as Fragment
        }
    }
}
