/*
 * Fills the connection guide screen with the current state of each connection type and sends taps
 * to the matching guide or standby screen. On every resume, setListItem writes the status texts,
 * attaches the click handlers on the connect_guide_item layout and wires a close button that
 * finishes the activity. The wireless, USB tethering and Ethernet tethering rows share one FTP
 * server state from getFtpStatus. Only the row whose type matches the stored wireless type shows
 * that state; the other rows show the stop string. The mass storage and remote rows show on or
 * off, based on a granted SAF path and the MTP connection flag.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerStandbyActivity
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.FtpTransportGuideActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.IEmImageAccessGuideActivity
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbConnectGuideSelectModeActivity
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager

/**
 * ConnectGuideComposable
 */
class ConnectGuideComposable(
    activity: AppCompatActivity?
) : AbstractComposable(activity) {

    public override fun onResume() {
        super.onResume()

        // This runs again on each resume, so states changed on a screen opened from here are shown
        // on return.
        setListItem()
    }

    private fun setListItem() {
        val guideItemLayout: View = mActivity.findViewById(R.id.connect_guide_item)

        setListItemStatus(guideItemLayout)
        setListItemListener(guideItemLayout)

        val closeButton: TextView = mActivity.findViewById(R.id.close_connect_guide)
        closeButton.setOnClickListener { mActivity.finish() }
    }

    /**
     * Every row except wireless is written as "label : state". For example, with wireless type
     * WIRE_TYPE_RNDIS and state STATE_STANDBY, the USB tethering row reads the USB tethering
     * label, " : " and the standby string. The wireless and Ethernet rows then read the stop
     * string.
     */
    private fun setListItemStatus(guideItemLayout: View) {
        (guideItemLayout.findViewById<View>(R.id.connect_type_wireless_value) as TextView).text =
            mActivity.resources.getString(getWirelessStatus())
        (guideItemLayout.findViewById<View>(R.id.connect_type_usbtethering_value) as TextView).text =
            mActivity.resources.getString(R.string.str_ftp_server_standby_setting_radio_usb_tethering) + " : " +
                    mActivity.resources.getString(getUsbTetheringStatus())
        (guideItemLayout.findViewById<View>(R.id.connect_type_ethernet_value) as TextView).text =
            mActivity.resources.getString(R.string.str_ftp_server_standby_setting_radio_ethernet_tethering) + " : " +
                    mActivity.resources.getString(getEthernetTetheringStatus())
        (guideItemLayout.findViewById<View>(R.id.connect_type_mass_storage_value) as TextView).text =
            mActivity.resources.getString(R.string.str_ftp_server_standby_setting_radio_mass_storage) + " : " +
                    mActivity.resources.getString(getMassStorageStatus())
        (guideItemLayout.findViewById<View>(R.id.connect_type_remote_value) as TextView).text =
            mActivity.resources.getString(R.string.str_ftp_server_standby_setting_radio_usb_remote) + " : " +
                    mActivity.resources.getString(getRemoteStatus())
    }

    private fun setListItemListener(guideItemLayout: View) {
        val wirelessButton = guideItemLayout.findViewById<LinearLayout>(R.id.connect_type_wireless)
        val wiredButton = guideItemLayout.findViewById<LinearLayout>(R.id.connect_type_wired)
        val iemImageAccessButton = guideItemLayout.findViewById<LinearLayout>(R.id.connect_type_iem)

        wirelessButton.setOnClickListener {
            // While the FTP server is standing by or importing, the tap goes straight to the
            // standby screen. Otherwise it opens the FTP transport guide on top of this screen.
            if (FtpServerPreferenceUtil.getStandbyState() != EnumServerState.STATE_STANDBY
                && FtpServerPreferenceUtil.getStandbyState() != EnumServerState.STATE_IMPORTING
            ) {
                val intent = Intent(mActivity, FtpTransportGuideActivity::class.java)
                mActivity.startActivity(intent)
            } else {
                val intent = Intent(mActivity, FtpServerStandbyActivity::class.java)
                // This screen is finished before the standby screen is started for result.
                mActivity.finish()
                mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_CONNECT_GUIDE_END.ordinal)
            }
        }
        wiredButton.setOnClickListener {
            // The flag on the application instance is set before launch and is not cleared here.
            ServalApplication.getInstance().setIsFromConnectGuideDialog(true)
            mActivity.startActivityForResult(
                Intent(mActivity, UsbConnectGuideSelectModeActivity::class.java),
                EnumRequestCode.REQUEST_CODE_CONNECT_GUIDE_END.ordinal)
        }
        iemImageAccessButton.setOnClickListener {
            val intent = Intent(mActivity, IEmImageAccessGuideActivity::class.java)
            mActivity.startActivity(intent)
        }
    }

    private fun getWirelessStatus(): Int {
        val currentWirelessType = FtpServerPreferenceUtil.getWirelessType()
        when (currentWirelessType) {
            // Wi-Fi and tethering both belong to the wireless row; every other type, including the
            // wired ones, shows stop here.
            EnumWirelessType.WIRE_TYPE_WIFI, EnumWirelessType.WIRE_TYPE_TETHERING -> return getFtpStatus()
            else -> return R.string.str_ftp_server_standby_state_stop
        }
    }

    private fun getUsbTetheringStatus(): Int {
        return if (FtpServerPreferenceUtil.getWirelessType() == EnumWirelessType.WIRE_TYPE_RNDIS) {
            getFtpStatus()
        } else {
            R.string.str_ftp_server_standby_state_stop
        }
    }

    private fun getEthernetTetheringStatus(): Int {
        return if (FtpServerPreferenceUtil.getWirelessType() == EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING) {
            getFtpStatus()
        } else {
            R.string.str_ftp_server_standby_state_stop
        }
    }

    private fun getMassStorageStatus(): Int {
        // A null or empty granted SAF path counts as off.
        return if (TextUtils.isEmpty(ServalPreferenceUtil.getGrantedSafPath())) {
            R.string.str_oobe_popup_usb_import_off
        } else {
            R.string.str_oobe_popup_usb_import_on
        }
    }

    private fun getRemoteStatus(): Int {
        // This reads the live MTP connection flag rather than a preference.
        return if (UsbSupportedCameraManager.isMtpConnected) {
            R.string.str_oobe_popup_usb_import_on
        } else {
            R.string.str_oobe_popup_usb_import_off
        }
    }

    private fun getFtpStatus(): Int {
        when (FtpServerPreferenceUtil.getStandbyState()) {
            EnumServerState.STATE_STOP -> return R.string.str_ftp_server_standby_state_stop
            EnumServerState.STATE_STANDBY -> return R.string.str_ftp_server_standby_state_standby
            EnumServerState.STATE_IMPORTING -> return R.string.str_ftp_server_standby_state_importing
            // Disconnect and error share the wired-error string.
            EnumServerState.STATE_DISCONNECT, EnumServerState.STATE_ERROR -> return R.string.str_ftp_server_standby_state_wire_err
            else -> {}
        }
        return 0
    }


}
