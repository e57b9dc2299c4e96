/*
 * Runs a paged wired tethering guide in which a ViewPager shows one fragment per guide item and
 * the back and next buttons move between pages. Pressing next on GUIDE_2 does not turn the page.
 * It records ethernet tethering as the connection type, stops the FTP service and asks the task to
 * start standby setting. The task gets this object as its listener in init, so its onNextPage call
 * can jump past GUIDE_2. Going back from the first page closes the activity, and going forward
 * from the last page opens the done screen.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help

import android.content.Intent
import android.graphics.Color
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil

/**
 * The activity's layout must already contain both guide buttons and view_pager when this is built,
 * because init looks them up at once.
 */
class EthernetTetheringGuideComposable(activity: AppCompatActivity, private val mEthernetTetheringGuideTask: WiredTetheringSettingGuideTask) :
    AbstractComposable(activity), OnNextButtonEnableListener {
    private lateinit var mBackBtn: Button
    private lateinit var mNextBtn: Button
    /**
     * Every use goes through a safe call, so if view_pager is not found the buttons and onNextPage
     * do nothing.
     */
    private var mViewPager: FlickLockViewPager? = null

    // Type of current connection.
    private var mCurrentWirelessType: EnumWirelessType? = null

    init {
        mBackBtn = mActivity.findViewById(R.id.ftp_transport_guide_back_button)
        mNextBtn = mActivity.findViewById(R.id.ftp_transport_guide_next_button)
        // The task is given this object before the views are bound, so its onNextPage and
        // onNextButtonEnable callbacks reach this guide.
        mEthernetTetheringGuideTask.setListener(this)
        bindViews()
    }

    /**
     * Set up the views on the screen. <br></br>
     */
    private fun bindViews() {
        mViewPager = mActivity.findViewById(R.id.view_pager)
        val fragmentManager = mActivity.supportFragmentManager
        val pagerAdapter = FragmentEthernetTetheringPagerAdapter(fragmentManager)
        mViewPager?.adapter = pagerAdapter
        mViewPager?.lock()

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // This fires for every page change, whether from the buttons or from onNextPage, so
            // the back button state always follows the current page.
            override fun onPageSelected(position: Int) {
                updateButtonState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // onPageSelected does not fire for the starting page, so the back button is disabled here
        // first.
        enableBackButton(false)
        setButtonListener()
    }

    /**
     * The setting of the button. <br></br>
     * 按鈕設定.
     */
    private fun setButtonListener() {
        mBackBtn.setOnClickListener { toBackPage() }

        mNextBtn.setOnClickListener {
            mViewPager?.let {
                val currentItem = it.currentItem
                // The GUIDE_2 branch leaves the pager where it is; any page change after it comes
                // through onNextPage.
                when (EnumEthernetTetheringGuideItem.getEnumGuideItem(currentItem)) {
                    EnumEthernetTetheringGuideItem.GUIDE_2 -> {
                        mCurrentWirelessType =
                                EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING
                        // The type is handed to the task before the service is stopped and standby
                        // setting starts, so the task already holds ethernet tethering when
                        // standby begins.
                        setUsbTetheringType()
                        FtpServerUtil.stopForService()
                        mEthernetTetheringGuideTask.startForStandbySetting()
                    }
                    else -> toNextPage()
                }
            }
        }
    }

    /**
     * Set USB Tethering connection type
     * USBテザリング接続タイプを設定する
     */
    private fun setUsbTetheringType() {
        mEthernetTetheringGuideTask.setUsbTetheringType(mCurrentWirelessType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is passed to the task; resultCode and data are not passed on.
        mEthernetTetheringGuideTask.onActivityResult(requestCode)
    }

    /**
     * The activation state of the button. <br></br>
     * ボタンの活性状態.<br></br>
     */
    private fun updateButtonState(position: Int) {
        // The back button is disabled only on GUIDE_1, and every other page enables it.
        val isPositionValid = EnumEthernetTetheringGuideItem.getEnumGuideItem(position) !=
                EnumEthernetTetheringGuideItem.GUIDE_1
        enableBackButton(isPositionValid)
    }

    private fun enableBackButton(enable: Boolean) {
        mBackBtn.isEnabled = enable
        if (enable) {
            mBackBtn.setTextColor(COLOR_VALID)
        } else {
            // A disabled back button is hidden by transparent text but keeps its place in the
            // layout.
            mBackBtn.setTextColor(Color.TRANSPARENT)
        }
    }

    /**
     * Back to
     * 戻る.<br></br>
     * Back to the previous window, at the 1st to close the window.
     * 前の画面に戻る、現在は1枚目のため、画面を閉じる.<br></br>
     */
    fun toBackPage() {
        mViewPager?.let {
            val position = it.currentItem
            val currentItem = EnumEthernetTetheringGuideItem.getEnumGuideItem(position)
            // Stepping back from GUIDE_3 stops the FTP service before the page changes.
            if (currentItem == EnumEthernetTetheringGuideItem.GUIDE_3) {
                FtpServerUtil.stopForService()
            }
            // For example, position 2 moves to 1, while position 0 closes the activity.
            if (position > 0) {
                val currentItemIndex = it.currentItem
                it.currentItem = currentItemIndex - 1
            } else {
                mActivity.finish()
            }
        }
    }

    /**
     * Next.
     * 次に.<br></br>
     * Move to the next page; on the last page, open the done screen.
     */
    private fun toNextPage() {
        mViewPager?.let {
            val adapter = it.adapter
            if (adapter != null) {
                // With a count of 4, pages 0 to 2 advance by one; on page 3 the done screen
                // starts, and this activity is not finished.
                if (it.currentItem < adapter.count - 1) {
                    val currentItem = it.currentItem
                    it.currentItem = currentItem + 1
                } else {
                    val intent = Intent(mActivity, ConnectGuideDoneActivity::class.java)
                    intent.putExtra("actionBarTitle", mActivity.getString(R.string.str_oobe_ftp_import_wired))
                    intent.putExtra("isFTP", true)
                    mActivity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Handles a menu item click.<br></br>
     * The Home (toolbar back) button closes the screen.<br></br>
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            mActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNextButtonEnable(enable: Boolean) {

    }

    override fun onNextPage() {
        // The target is the index one above GUIDE_2's ordinal, which is the page after GUIDE_2
        // when enum order matches page positions.
        mViewPager?.setCurrentItem(EnumEthernetTetheringGuideItem.GUIDE_2.ordinal + 1)
    }

    /**
     * Where you are is the first page<br></br>
     * 現在いるところ、一枚目のページか<br></br>
     */
    val isFirstPage: Boolean
        get() = mViewPager != null && mViewPager?.currentItem == 0

    /**
     * Create a Fragment.<br></br>
     * Fragmentを作成する.<br></br>
     */
    class FragmentEthernetTetheringPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // Create the fragment for the given position.
            return EthernetTetheringGuideFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return EnumEthernetTetheringGuideItem.getGuideCount()
        }
    }

    companion object {
        /**
         * The accent color is read from the application once, on first use of the companion, and
         * gives enabled back buttons their text color.
         */
        private val COLOR_VALID = ServalApplication.getInstance().getColor(R.color.colorAccent)
    }
}
