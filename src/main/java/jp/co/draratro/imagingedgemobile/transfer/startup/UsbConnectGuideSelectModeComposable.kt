/*
 * Drives the USB mode selection screen. On construction it reads buttons and views from the
 * activity's layout, fills two support links and tracks the checked radio button in mSelectedType.
 * The Next button routes on that value to a guide screen. If the FTP server is already on standby
 * or importing, it goes to the FTP server standby screen instead. A result other than cancelled
 * from that standby screen closes this screen as well.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.SystemProperty
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerStandbyActivity
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.EthernetTetheringGuideActivity
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.UsbTetheringGuideActivity

class UsbConnectGuideSelectModeComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * These buttons are looked up during construction, so the activity's content view must already
     * be set. Otherwise findViewById returns null, and assigning null to this non-null property
     * throws.
     */
    private var mNextButton: Button = mActivity.findViewById<Button>(R.id.camera_version_branch_next_button)
    private var mBackButton: Button = mActivity.findViewById<Button>(R.id.camera_version_branch_back_button)
    /**
     * Starts as TYPE_OTHER, but init sets TYPE_MASS_STORAGE through setRadioGroup, and the change
     * listener only assigns the four navigable types.
     */
    private var mSelectedType = EnumUsbType.TYPE_OTHER

    private enum class EnumUsbType {
        TYPE_OTHER,
        TYPE_USB_TETHERING,
        TYPE_ETHERNET_TETHERING,
        TYPE_PC_REMOTE,
        TYPE_MASS_STORAGE,
    }

    init {
        bindViews()
    }

    private fun bindViews() {
        val linkText = mActivity.findViewById<TextView>(R.id.link_text)
        val linkEthernetText = mActivity.findViewById<TextView>(R.id.ethernet_link_text)
        SupportPageUtil.setUsbTetheringDetailLink(linkText)
        SupportPageUtil.setEthernetTetheringDetailLink(linkEthernetText)
        setRadioGroup()
        setButtonListener()
    }

    private fun setRadioGroup() {
        val radioGroup = mActivity.findViewById<RadioGroup>(R.id.GuideUSBSelectRadio)

        // Initially selected
        radioGroup.check(R.id.radio_wired_mass_storage)
        // Set directly because check() runs before the change listener below is attached, so it
        // does not notify that listener.
        mSelectedType = EnumUsbType.TYPE_MASS_STORAGE

        // Show Ethernet tethering for Android11 or over devices
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.R)) {
            radioGroup.findViewById<View>(R.id.radioEthernetTethering).visibility = View.VISIBLE
            radioGroup.findViewById<View>(R.id.wired_guide_text_ethernet_tethering).visibility =
                View.VISIBLE
            // When SystemProperty.isProT() is true, the Ethernet annotation text is hidden while
            // the option and its guide text stay visible.
            if (SystemProperty.isProT()) {
                radioGroup.findViewById<View>(R.id.wired_annotation_ethernet_tethering_text).visibility =
                    View.GONE
            }
        }

        // Any id not listed maps to mass storage, which covers the mass-storage button itself and
        // -1 when the group is cleared.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            mSelectedType = when (checkedId) {
                R.id.radioTethering -> EnumUsbType.TYPE_USB_TETHERING
                R.id.radioEthernetTethering -> EnumUsbType.TYPE_ETHERNET_TETHERING
                R.id.radio_wired_pc_remote -> EnumUsbType.TYPE_PC_REMOTE
                else -> EnumUsbType.TYPE_MASS_STORAGE
            }
        }
    }

    private fun setButtonListener() {
        // The type is read at click time, so the last selection made before Next decides the page.
        mNextButton.setOnClickListener {
            when (mSelectedType) {
                EnumUsbType.TYPE_USB_TETHERING -> openUsbNextPage()
                EnumUsbType.TYPE_ETHERNET_TETHERING -> openEthernetNextPage()
                EnumUsbType.TYPE_PC_REMOTE -> openPcRemoteNextPage()
                EnumUsbType.TYPE_MASS_STORAGE -> openMassStorageNextPage()
                EnumUsbType.TYPE_OTHER -> DebugLogger.e("Unknown Usb type")
                else -> {
                    // non-operation
                }
            }
        }
        // Closes only this screen, without setting a result.
        mBackButton.setOnClickListener {
            mActivity.finish()
        }
    }

    /**
     * If the FTP server is on standby or importing, the tethering guide is skipped and the standby
     * screen opens for a result. Otherwise the application is marked as entered from the connect
     * guide before the guide opens.
     */
    private fun openUsbNextPage() {
        if (FtpServerPreferenceUtil.getStandbyState() == EnumServerState.STATE_STANDBY || FtpServerPreferenceUtil.getStandbyState() == EnumServerState.STATE_IMPORTING) {
            // case: FTP server is already on standby or importing
            val i = Intent(mActivity, FtpServerStandbyActivity::class.java)
            // The enum ordinal serves as the request code and is matched again in
            // onActivityResult.
            mActivity.startActivityForResult(i, EnumRequestCode.REQUEST_CODE_CONNECT_GUIDE_END.ordinal)
        } else {
            // case: show the tethering guide
            ServalApplication.getInstance().setIsFromConnectGuideDialog(true)
            mActivity.startActivity(Intent(mActivity, UsbTetheringGuideActivity::class.java))
        }
    }

    /**
     * Same branching as openUsbNextPage, ending in the Ethernet tethering guide.
     */
    private fun openEthernetNextPage() {
        if (FtpServerPreferenceUtil.getStandbyState() == EnumServerState.STATE_STANDBY || FtpServerPreferenceUtil.getStandbyState() == EnumServerState.STATE_IMPORTING) {
            // case: FTP server is already on standby or importing
            val i = Intent(mActivity, FtpServerStandbyActivity::class.java)
            mActivity.startActivityForResult(i, EnumRequestCode.REQUEST_CODE_CONNECT_GUIDE_END.ordinal)
        } else {
            // case: show the tethering guide
            ServalApplication.getInstance().setIsFromConnectGuideDialog(true)
            mActivity.startActivity(Intent(mActivity, EthernetTetheringGuideActivity::class.java))
        }
    }

    /**
     * Opens its guide directly without checking the FTP server state, as mass storage also does.
     */
    private fun openPcRemoteNextPage() {
        // go to next page
        mActivity.startActivity(Intent(mActivity, UsbRemoteGuideActivity::class.java))
    }

    private fun openMassStorageNextPage() {
        // go to next page
        mActivity.startActivity(Intent(mActivity, CameraVersionConfirmActivity::class.java))
    }

    /**
     * Only the standby screen's request code counts here. RESULT_CANCELED (0) leaves this screen
     * open, while a code such as RESULT_OK (-1) closes it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // on REQUEST_CODE_CONNECT_GUIDE_END
        // then finish this screen to notify to older one
        if (requestCode == EnumRequestCode.REQUEST_CODE_CONNECT_GUIDE_END.ordinal && resultCode != Activity.RESULT_CANCELED) {
            // The request code ordinal, not the received result code, becomes this screen's result
            // for the screen that opened it.
            mActivity.setResult(requestCode)
            mActivity.finish()
        }
    }
}
