/*
 * Runs a paged USB tethering setup guide inside the activity, moving between pages only through
 * its Back and Next buttons. The pager's page count comes from EnumUsbTetheringGuideItem, and each
 * page change re-evaluates whether Back is enabled, which is off on GUIDE_1. On GUIDE_2, Next does
 * not advance. Instead it hands RNDIS to the task, stops the service and starts standby setting,
 * and the task gets this object as its listener so onNextPage can later jump past GUIDE_2. Next on
 * the last page opens the connection-guide-done screen.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help

import android.content.Intent
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil

//USBテザリングの設定案内Activityに対するComposable操作クラス
class UsbTetheringGuideComposable(activity: AppCompatActivity, private val mUsbTetheringGuideTask: WiredTetheringSettingGuideTask) : AbstractComposable(activity), OnNextButtonEnableListener {

    /**
     * Resolved during construction, so the activity's content view must already be set; a missing
     * view fails construction because the platform type is assigned to a non-null Button.
     */
    private var mNextBtn: Button = mActivity.findViewById(R.id.ftp_transport_guide_next_button)
    private var mBackBtn: Button = mActivity.findViewById(R.id.ftp_transport_guide_back_button)
    private var mViewPager: FlickLockViewPager?  = null
    /**
     * Stays null until Next is pressed on GUIDE_2, where it is set to RNDIS just before being
     * passed to the task.
     */
    private var mCurrentWirelessType: EnumWirelessType? = null

    //ViewPager生成
    private fun bindViews() {

        mViewPager = mActivity.findViewById(R.id.view_pager)
        val fragmentManager = mActivity.supportFragmentManager
        val usbTetherAdapter = FragmentUsbTetheringPagerAdapter(fragmentManager)
        mViewPager?.adapter = usbTetherAdapter
        // lock() is called right after the adapter is attached, before any listener is added.
        mViewPager?.lock()

        //ページ切り替わりリスナ生成
        mViewPager?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(i: Int) {

                // Nop
            }

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
                // Nop
            }

            //ページ切り替わり時に戻るボタンの有効化・無効化
            override fun onPageSelected(i: Int) {
                // Fires for every later page change, in either direction, keeping Back in step
                // with the page.
                updateButtonState(i)
            }
        })


        //初期状態では戻るボタンを無効化
        enableBackButton(false)

        //ボタンリスナを設定
        setButtonListener()

    }

    /**
     * USBテザリング 設定案内画面ページ下部にある「戻る」「次へ」ボタンのリスナを設定します。
     */
    private fun setButtonListener() {
        //「戻る」ボタンを押下
        mBackBtn.setOnClickListener{ toBackPage()}

        //「次へ」ボタンを押下
        mNextBtn.setOnClickListener{
            mViewPager?.let {
                // Only GUIDE_2 is special-cased; advancing past it is left to onNextPage rather
                // than done here.
                if(EnumUsbTetheringGuideItem.getEnumGuideItem(it.currentItem) == EnumUsbTetheringGuideItem.GUIDE_2){
                    mCurrentWirelessType = EnumWirelessType.WIRE_TYPE_RNDIS
                    // The field must be set first, since setUsbTetheringType reads it rather than
                    // taking a parameter.
                    setUsbTetheringType()
                    // サービスを停止
                    FtpServerUtil.stopForService()
                    // 待受設定を開始
                    mUsbTetheringGuideTask.startForStandbySetting()

                }else{
                    toNextPage()

                }
            }
        }
    }

    /**
     * 選択項目に合わせタスクにUSBテザリングの種類を伝達。
     */
    private fun setUsbTetheringType(){
        mUsbTetheringGuideTask.setUsbTetheringType(mCurrentWirelessType)
    }

    /**
     * [USBテザリング]設定案内画面の現在のページを取得し、バックボタンの有効・無効を変更します。
     */
    private fun updateButtonState(position: Int) {
        // Relies on every adapter position mapping to a guide item; an unmapped position throws
        // here.
        val guideID = EnumUsbTetheringGuideItem.getEnumGuideItem(position)!!
        updateBackButtonForPage1(guideID)
    }

    /**
     * USBテザリング 設定案内画面の現在のページが1ページ目かどうかを判定し、バックボタンを更新します。
     */
    private fun updateBackButtonForPage1(guideID: EnumUsbTetheringGuideItem) {
        // For example, GUIDE_1 gives false (Back disabled), and every other item gives true.
        val enableButton = guideID != EnumUsbTetheringGuideItem.GUIDE_1
        enableBackButton(enableButton)
    }

    /**
     * 「戻る」ボタンを有効・無効化します。
     */
    private fun enableBackButton(enable: Boolean) {
        mBackBtn.isEnabled = enable
        if (enable) {
            mBackBtn.setTextColor(COLOR_VALID)
        } else {
            // An all-zero ARGB colour has zero alpha, so the disabled button's text is invisible.
            mBackBtn.setTextColor(0x00000000)
        }
    }

    /**
     * バックボタンから前ページへ戻ります。
     * 3ページ目の場合はFtpServerUtil.stopForService()を実行
     */
    fun toBackPage() {
        mViewPager?.let {
            // Leaving GUIDE_3 backwards stops the service before the page changes.
            if(EnumUsbTetheringGuideItem.getEnumGuideItem(it.currentItem) == EnumUsbTetheringGuideItem.GUIDE_3) {
                FtpServerUtil.stopForService()
            }
            // On page 0 this does nothing; isFirstPage lets callers check for that case.
            if (it.currentItem > 0) {
                mViewPager?.currentItem =  it.currentItem - 1
            }
        }
    }

    /**
     * 次へボタンから次ページへ進みます。
     * 最後のページの場合は接続案内完了画面に遷移します。
     */
    private fun toNextPage() {
        mViewPager?.let {
            // Without an adapter there is no page count, so Next does nothing.
            val adapter = it.adapter ?: return
            // With 4 pages, pages 0–2 advance by one, while page 3 opens the done screen and the
            // pager itself stays put.
            if (it.currentItem < adapter.count - 1) {
                it.currentItem = it.currentItem + 1
            } else {
                val intent = Intent(mActivity, ConnectGuideDoneActivity::class.java)
                intent.putExtra("actionBarTitle", mActivity.getString(R.string.str_oobe_ftp_import_wired))
                intent.putExtra("isFTP", true)
                mActivity.startActivity(intent)
            }
        }
    }

    //Activityの結果をタスクへ伝達
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode reaches the task; resultCode and data are dropped here.
        mUsbTetheringGuideTask.onActivityResult(requestCode)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the action bar's up arrow is handled, by closing the activity; other items fall
        // through to the base class.
        if (item.itemId == android.R.id.home) {
            // アクションバーの「←」が押された時こちら側に！
            mActivity.finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    //次のページへ
    override fun onNextPage() {
        // Sets an absolute page rather than a step from the current one. This assumes page index
        // equals enum ordinal, so it always lands on the page after GUIDE_2.
        mViewPager?.currentItem =  EnumUsbTetheringGuideItem.GUIDE_2.ordinal + 1
    }

    //RNDISで待受時、次ページへ移動可否
    override fun onNextButtonEnable(enable: Boolean) {

    }

    //現在のページが1ページ目かどうか
    fun isFirstPage() : Boolean{
        // A missing pager counts as not the first page.
        return mViewPager?.currentItem == 0
    }

    /**
     * USBテザリング 設定案内画面のViewPager用Adapterクラス
     */
    class FragmentUsbTetheringPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position,
            // so instances are reused afterwards.
            return UsbTetheringGuideFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return EnumUsbTetheringGuideItem.getGuideCount()
        }

    }

    companion object {
        /**
         * Resolved once, from the application context, when the companion is first used.
         */
        private val COLOR_VALID = ServalApplication.getInstance().getColor(R.color.colorAccent)
    }

    /**
     * Placed after the property initializers, so the buttons are already bound when bindViews and
     * setButtonListener use them.
     */
    init {
        mUsbTetheringGuideTask.setListener(this)
        bindViews()
    }
}
