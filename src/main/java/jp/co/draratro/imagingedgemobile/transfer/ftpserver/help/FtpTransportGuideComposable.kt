/*
 * Drives a paged wireless-transfer guide inside an activity: a locked pager whose pages move only
 * through the back and next buttons, with button state and the wireless type refreshed on each
 * page change. The guide task gets this object as its next-button listener, so it can enable or
 * disable next and jump past the second page, and it is told about connectivity changes while the
 * second page shows. Pressing next on the second page stops the FTP service and starts standby
 * setting instead of paging, and going back from the third page also stops the service. The
 * connectivity receiver is registered in onResume and released in onPause.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.MenuItem
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.EnumGuideItem.GUIDE_1
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.EnumGuideItem.GUIDE_2
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.EnumGuideItem.GUIDE_3

/**
 * FtpTransportGuideComposable.
 *
 * Stops the FTP service when going back from the 3rd page.
 * Starts the standby setting when the user clicks next on the 2nd page.
 */

class FtpTransportGuideComposable(activity: AppCompatActivity, private val mGuideTask: WirelessSettingGuideTask) : AbstractComposable(activity), OnNextButtonEnableListener {
    private lateinit var mViewPager: FlickLockViewPager
    private lateinit var mAdapter: FragmentPagerAdapter
    private lateinit var mBackBtn: Button
    private lateinit var mNextBtn: Button
    /**
     * Non-null only between onResume and onPause; the null check on unregister makes a pause
     * without a registered receiver do nothing.
     */
    private var myReceiver: MyBroadcastReceiver? = null

    init {
        mGuideTask.setListener(this)
        bindViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            mActivity.finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        registerBroadcastReceiver()
    }

    override fun onPause() {
        super.onPause()
        unregisterBroadcastReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        mGuideTask.onDestroy()
    }

    /**
     * Register broadcast receiver for connectivity changes.
     */
    private fun registerBroadcastReceiver() {
        myReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        mActivity.registerReceiver(myReceiver, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        if (myReceiver != null) {
            mActivity.unregisterReceiver(myReceiver)
            myReceiver = null
        }
    }

    private fun bindViews() {
        mViewPager = mActivity.findViewById(R.id.view_pager)
        mAdapter = FragmentPagerAdapter(mActivity.supportFragmentManager)
        mViewPager.adapter = mAdapter
        // Set ViewPager to non-scrollable
        mViewPager.lock()
        // Because flicking is locked, page changes come only from setCurrentItem in toBackPage,
        // toNextPage and onNextPage.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateButtonState(position)
                updateWireTypeForPage2(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mBackBtn = mActivity.findViewById(R.id.ftp_transport_guide_back_button)
        // The pager starts on page 0, so back starts disabled and hidden with transparent text,
        // the same state enableBackButton(false) sets.
        mBackBtn.isEnabled = false
        mBackBtn.setTextColor(Color.TRANSPARENT)
        mBackBtn.setOnClickListener { toBackPage() }
        mNextBtn = mActivity.findViewById(R.id.ftp_transport_guide_next_button)
        mNextBtn.setOnClickListener {
            // On the second page next does not advance by itself; moving on is left to the guide
            // task, which can call onNextPage.
            if (GUIDE_2 == EnumGuideItem.getEnumGuideItem(mViewPager.currentItem)) {
                FtpServerUtil.stopForService()
                mGuideTask.startForStandbySetting()
            } else {
                toNextPage()
            }
        }
    }

    private fun updateButtonState(position: Int) {
        // The !! throws if the position maps to no guide item, for example if the adapter count
        // exceeded the enum entries.
        val guideItem = EnumGuideItem.getEnumGuideItem(position)!!
        updateBackButtonForPage1(guideItem)
    }

    private fun updateBackButtonForPage1(guide_id: EnumGuideItem) {
        if (GUIDE_1 == guide_id) {
            enableBackButton(false)
            // Returning to page 1 re-enables next in case the second page left it disabled for the
            // "other" wireless type.
            if (!mNextBtn.isEnabled) {
                enableNextButton(true)
            }
        } else {
            enableBackButton(true)
        }
    }

    private fun updateWireTypeForPage2(position: Int) {
        if (GUIDE_2 == EnumGuideItem.getEnumGuideItem(position)) {
            updateWireState()
        } else {
            // Leaving the second page clears the chosen wireless type, so each visit to it starts
            // from a fresh default in updateWireState.
            mGuideTask.clearCurrentWirelessType()
        }
    }

    private fun enableBackButton(enable: Boolean) {
        mBackBtn.isEnabled = enable
        if (enable) {
            mBackBtn.setTextColor(COLOR_VALID)
        } else {
            mBackBtn.setTextColor(Color.TRANSPARENT)
        }
    }

    /**
     * Set the default wireless type and disable the next button if it is the "other" type.
     */
    private fun updateWireState() {
        val wiretype = setDefaultWirelessType()
        if (EnumWirelessType.WIRE_TYPE_OTHER == wiretype) {
            enableNextButton(false)
        } else {
            enableNextButton(true)
        }
    }

    private fun enableNextButton(enable: Boolean) {
        mNextBtn.isEnabled = enable
        if (enable) {
            mNextBtn.setTextColor(COLOR_VALID)
        } else {
            // A disabled next stays visible in gray, while a disabled back turns fully
            // transparent.
            mNextBtn.setTextColor(Color.GRAY)
        }
    }

    private fun setDefaultWirelessType(): EnumWirelessType {
        return mGuideTask.setDefaultWirelessType()
    }

    override fun onNextButtonEnable(enable: Boolean) {
        enableNextButton(enable)
    }

    override fun onNextPage() {
        // Jumps to the page whose index is one past GUIDE_2's ordinal, skipping the normal
        // toNextPage path.
        mViewPager.currentItem = GUIDE_2.ordinal+1
    }

    val isFirstPage: Boolean
        get() = mViewPager.currentItem == 0

    fun toBackPage() {
        val index = mViewPager.currentItem
        val guideItem = EnumGuideItem.getEnumGuideItem(index)
        // Undoes the current page's side effects before leaving it: on the second page the default
        // wireless type is set again, and on the third page the FTP service is stopped.
        when (guideItem) {
            GUIDE_2 -> setDefaultWirelessType()
            GUIDE_3 -> FtpServerUtil.stopForService()
            else -> {}
        }
        // On page 0 nothing moves, so back there only runs the when above, which does nothing for
        // other items.
        if (index > 0) {
            mViewPager.setCurrentItem(mViewPager.currentItem - 1)
        }
    }

    private fun toNextPage() {
        val adapter = mViewPager.adapter
        if (null == adapter) {
            DebugLogger.e("viewPager.adapter = null")
            return
        }
        // With 3 pages, indexes 0 and 1 advance one page; at index 2 the guide is finished and the
        // done screen opens, marked as FTP with the import title.
        if (mViewPager.currentItem < adapter.count - 1) {
            mViewPager.setCurrentItem(mViewPager.currentItem + 1)
        } else {
            val intent = Intent(mActivity, ConnectGuideDoneActivity::class.java)
            intent.putExtra("actionBarTitle", mActivity.getString(R.string.str_oobe_ftp_import_wireless))
            intent.putExtra("isFTP", true)
            mActivity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code reaches the guide task; the result code and data are dropped here.
        mGuideTask.onActivityResult(requestCode)
    }

    class FragmentPagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet, so each page is built once per adapter lifetime.
            return FtpTransportGuideFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return EnumGuideItem.getGuideCount()
        }

    }

    /**
     * Network connectivity broadcast receiver.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    // Handle connectivity changes only on the second guide page.
                    if (GUIDE_2 == EnumGuideItem.getEnumGuideItem(mViewPager.currentItem)) {
                        mGuideTask.receivedConnectivityChange()
                    }
                }
                else -> DebugLogger.w("unknown action")
            }
        }
    }

    companion object {
        /**
         * Resolved once from the application when the companion is first used, and shared by both
         * buttons as their enabled text color.
         */
        private val COLOR_VALID = ServalApplication.getInstance().getColor(R.color.colorAccent)
    }
}
