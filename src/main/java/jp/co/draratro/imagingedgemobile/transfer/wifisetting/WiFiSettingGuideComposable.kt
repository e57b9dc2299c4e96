/*
 * Wires the guide screen's two controls as soon as it is constructed. It underlines the web-link
 * text and hands that view to SupportPageUtil, and it makes the next button open the camera scan
 * screen. Views are found through mActivity, so the activity's content view must already contain
 * the guide layout when this object is created, or findViewById returns no view.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

import android.text.Spannable
import android.text.style.UnderlineSpan
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer.ScanCameraActivity

class WiFiSettingGuideComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    init {
        bindViews()
    }

    private fun bindViews() {
        setLinkButtonListener()
        setNextButtonListener()
    }

    private fun setLinkButtonListener() {
        val webLink: TextView = mActivity.findViewById(R.id.wifi_setting_guide_web_link)
        // Copies the current text into a Spannable so an underline can be laid over it.
        val spannable = Spannable.Factory.getInstance().newSpannable(webLink.text)
        val underlineSpan = UnderlineSpan()
        // The span runs from 0 to the text length, so the whole link is underlined. getSpanFlags
        // on a span not yet attached returns 0, so no extra flags are passed.
        spannable.setSpan(underlineSpan, 0, webLink.text.length, spannable.getSpanFlags(underlineSpan))
        webLink.setText(spannable, TextView.BufferType.SPANNABLE)
        // Called after setText so the helper receives the view that already shows the underlined
        // text.
        SupportPageUtil.setWifiSettingLink(webLink)
    }

    private fun setNextButtonListener() {
        val nextButton: Button = mActivity.findViewById(R.id.wifi_setting_guide_next_btn)
        nextButton.setOnClickListener {
            this.moveScanCameraActivity()
        }
    }

    private fun moveScanCameraActivity() {
        // Builds the scan intent tagged with the Wi-Fi-setting event source. This activity is not
        // finished here, so going back returns to the guide.
        val intent = ScanCameraActivity.createIntent(null, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_WIFI_SETTING, false)
        mActivity.startActivity(intent)
    }
}
