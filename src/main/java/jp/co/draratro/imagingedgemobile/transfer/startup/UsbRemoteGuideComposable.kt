/*
 * Drives a button-only guide pager. At construction it finds the back and next buttons, attaches a
 * fragment adapter with one page per EnumUsbRemoteGuideItem, turns off swiping, and registers a
 * page callback that re-enables or disables the buttons on every page change. Button clicks move
 * the pager by one page. From GUIDE_4, Next jumps to the image list instead when an MTP camera is
 * already connected. While GUIDE_5 is showing, an attached MTP device triggers a USB permission
 * request.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.app.Activity
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.OnNextButtonEnableListener
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbPermissionRequester
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager

class UsbRemoteGuideComposable(activity: AppCompatActivity) : AbstractComposable(activity) ,
    OnNextButtonEnableListener {

    /**
     * The buttons are assigned in init from the activity's current layout, so the activity must
     * set its content view before constructing this object.
     */
    private var mBackButton : Button
    private var mNextButton : Button
    private lateinit var mViewPager2: ViewPager2

    init {
        mBackButton = mActivity.findViewById(R.id.usb_remote_guide_back_button)
        mNextButton = mActivity.findViewById(R.id.usb_remote_guide_next_button)
        bindViews()
    }

    /**
     * The activity reads this to choose between leaving the screen and stepping back one page. It
     * needs bindViews to have run, and init guarantees that.
     */
    val isFirstPage: Boolean
        get() = mViewPager2.currentItem == 0

    override fun onBackPressed() {
        // On page 0 this defers to the base handling. Otherwise it steps back one page, like
        // toBackPage.
        if(mViewPager2.currentItem == 0){
            super.onBackPressed()
        }else{
            mViewPager2.currentItem -= 1
        }
    }

    private fun bindViews(){
        mViewPager2 = mActivity.findViewById<View>(R.id.view_pager2) as ViewPager2
        val fragmentAdapter: FragmentStateAdapter = FragmentUsbRemotePagerAdapter(mActivity as FragmentActivity)
        mViewPager2.adapter = fragmentAdapter
        // With swiping off, the pager moves only through toBackPage and toNextPage. Because of
        // that, the button states set in onPageSelected always match the page the user reached.
        mViewPager2.isUserInputEnabled = false
        mViewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each selection recomputes both buttons from the new position, so no earlier
                // state carries over.
                updateButtonState(position)
            }
        })

        setButtonListener()
    }

    private fun setButtonListener(){
        mBackButton.setOnClickListener { toBackPage() }
        mNextButton.setOnClickListener { toNextPage() }
    }

    fun toBackPage(){
        // This guard keeps the index from going below 0, so a back request on the first page does
        // nothing.
        if(mViewPager2.currentItem > 0){
            mViewPager2.currentItem -= 1
        }
    }

    private fun toNextPage(){
        // Example: if the user presses Next on GUIDE_4 with an MTP connection, the rest of the
        // guide is skipped and the app pops to the image list. Without a connection, the pager
        // advances to the next page. On GUIDE_5 this handler is not reached, because that page
        // disables Next.
        if(mViewPager2.currentItem == EnumUsbRemoteGuideItem.GUIDE_4.ordinal && UsbSupportedCameraManager.isMtpConnected){
            ServalApplication.getInstance().activityManager.popToImageListActivity(mActivity as Activity?)
        }else mViewPager2.currentItem += 1
    }

    private fun updateButtonState(position: Int){
        // Only the edge pages change anything. Back is off on GUIDE_1, Next is off on GUIDE_5, and
        // both are on for every other page.
        val enumGuideItem = EnumUsbRemoteGuideItem.getEnumGuideItem(position)
        // For page 1
        updateBackButtonForPage1(enumGuideItem)
        // For page #5
        updateNextButtonForPage5(enumGuideItem)
    }

    private fun updateBackButtonForPage1(guideID: EnumUsbRemoteGuideItem){
        val isEnable = guideID != EnumUsbRemoteGuideItem.GUIDE_1
        enableBackButton(isEnable)
    }

    private fun updateNextButtonForPage5(guideID: EnumUsbRemoteGuideItem){
        val isEnable = guideID != EnumUsbRemoteGuideItem.GUIDE_5
        enableNextButton(isEnable)
    }

    private fun enableBackButton(enable: Boolean){
        mBackButton.isEnabled = enable
        if(enable){
            mBackButton.setTextColor(COLOR_VALID)
        }else{
            // 0 is a fully transparent color int, so the disabled button's label is hidden rather
            // than greyed.
            mBackButton.setTextColor(0)
        }
    }

    private fun enableNextButton(enable: Boolean){
        mNextButton.isEnabled = enable
        if(enable){
            mNextButton.setTextColor(COLOR_VALID)
        }else{
            mNextButton.setTextColor(0)
        }
    }

    /**
     * The OnNextButtonEnableListener callbacks have empty bodies here, so they never move the
     * pager or change a button.
     */
    override fun onNextPage() { }

    override fun onNextButtonEnable(enable: Boolean) {}

    override fun onUsbDeviceAttached() {
        DebugLogger.d()
        // if guide 5 screen is showing and MTP device is connected
        if(mViewPager2.currentItem == EnumUsbRemoteGuideItem.GUIDE_5.ordinal && UsbDeviceBroadcastReceiver.isMtpDeviceConnected()){
            DebugLogger.d("MTP device connected")
            UsbPermissionRequester.execute(true)
        }
    }

    /**
     * The pager position is passed as the fragment's id, and the fragment maps it back to its
     * EnumUsbRemoteGuideItem.
     */
    class FragmentUsbRemotePagerAdapter(fm: FragmentActivity) : FragmentStateAdapter(fm) {
        override fun getItemCount(): Int {
            return EnumUsbRemoteGuideItem.getGuideCount()
        }

        override fun createFragment(position: Int): Fragment {
            return UsbRemoteGuideFragment.newInstance(position)
        }
    }

    companion object {
        /**
         * This is resolved once, from the application instance, the first time the companion is
         * used.
         */
        private val COLOR_VALID = ServalApplication.getInstance().getColor(R.color.colorAccent)
    }

}
