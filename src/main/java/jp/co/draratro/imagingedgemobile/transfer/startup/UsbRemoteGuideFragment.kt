/*
 * Renders one guide page. newInstance stores the page index in the arguments, and onCreateView
 * maps it to an enum item and inflates that item's layout. Only the GUIDE_5 page does more. From
 * onStart to onStop it listens to UsbSupportedCameraManager, and it requests USB permission at
 * once if an MTP device is present. On each resume it wires the details link. The listener opens
 * the import-setting screen when a USB session finishes opening, and queues an error dialog
 * through DialogManager when setup fails.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbPermissionRequester
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager

class UsbRemoteGuideFragment : Fragment() {
    private var mRootView: View? = null
    /**
     * UNKNOWN stays here when no arguments were given, so none of the GUIDE_5 branches run.
     */
    private var mItem: EnumUsbRemoteGuideItem = EnumUsbRemoteGuideItem.UNKNOWN

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without arguments, mRootView stays null and the fragment returns no view.
        arguments?.let {
            val id : Int = it.getInt(GUIDE_USB_REMOTE_ITEM)
            mItem = EnumUsbRemoteGuideItem.getEnumGuideItem(id)
            mRootView = inflater.inflate(mItem.mResourceID, container)
        }

        return mRootView
    }

    override fun onStart() {
        super.onStart()
        if(mItem == EnumUsbRemoteGuideItem.GUIDE_5){
            // Registration is paired with the unregister in onStop, so events arrive only while
            // the page is started.
            UsbSupportedCameraManager.registerCallback(usbSupportedCameraManagerListener)
            // This handles a device attached before the page appeared. Later attachments reach the
            // composable's onUsbDeviceAttached.
            if(UsbDeviceBroadcastReceiver.isMtpDeviceConnected()){
                UsbPermissionRequester.execute(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if(mItem == EnumUsbRemoteGuideItem.GUIDE_5){
            // The null-safe lookup below makes this a no-op if no view was inflated or the layout
            // has no link_details.
            setViewDetailLink()
        }
    }

    override fun onStop() {
        super.onStop()
        if(mItem == EnumUsbRemoteGuideItem.GUIDE_5){
            UsbSupportedCameraManager.unregisterCallback(usbSupportedCameraManagerListener)
        }
    }

    private fun setViewDetailLink(){
        (mRootView?.findViewById<View>(R.id.link_details) as TextView?)?.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                SupportPageUtil.openUsbPcRemoteSupportPage(activity)
            }
        })
    }

    private val usbSupportedCameraManagerListener: UsbSupportedCameraManager.IListener = object : UsbSupportedCameraManager.IListener {
        override fun onSetSucceed() {
            DebugLogger.d()
        }

        override fun onFinishedOpeningUsbSession(btUuid: String?) {
            DebugLogger.d("btUuid: $btUuid")
            // The callback can arrive after the fragment is detached. In that case activity is
            // null and no screen is started.
            val activity: Activity? = getActivity()
            if(activity != null){
                val intent = Intent(activity, UsbRemoteImportSettingActivity::class.java)
                activity.startActivity(intent)
            }
        }
        
        override fun onSetFailed(result: UsbSupportedCameraManager.Result) {
            DebugLogger.d("result: $result")
            // requireActivity throws if the fragment is detached. When the builder is null, no
            // dialog is queued.
            val builder = UsbSupportedCameraManager.createErrorDialog(requireActivity(), result)
            if (builder != null) {
                DialogManager.getInstance().putDialog(null, builder)
            }
        }

        override fun onCleared() {
            DebugLogger.d()
        }
    }

    companion object {
        private const val GUIDE_USB_REMOTE_ITEM = "guide_usb_remote_item"

        /**
         * id is the pager position, which onCreateView turns back into an EnumUsbRemoteGuideItem.
         */
        fun newInstance(id: Int): UsbRemoteGuideFragment {
            val fragment = UsbRemoteGuideFragment()
            val bundle = Bundle()
            bundle.putInt(GUIDE_USB_REMOTE_ITEM, id)
            fragment.arguments = bundle
            return fragment
        }
    }

}
