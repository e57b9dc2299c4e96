/*
 * Hosts the access-point preview screen: onCreate inflates its layout and registers three
 * composables with the inherited mComposables list, and the companion builds the Intent that opens
 * it. Callers should start it through createIntent, which puts the Wi-Fi setting and BLE device
 * under the extra keys EXTRA_AP_SETTING and EXTRA_BLE_DEVICE.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.preview

import android.content.Intent
import android.os.Bundle
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting

class AccessPointPreviewActivity : CommonActivity("AP_PREVIEW") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.access_point_preview_activity)
        mComposables.add(AccessPointPreviewComposable(this))
        mComposables.add(BackButtonComposable(this))
        mComposables.add(CustomActionBarComposable(this, R.string.str_wifi_settings_title))
    }

    companion object {
        /**
         * Builds the Intent with the application context from ServalApplication, so a caller does
         * not need an Activity to create it.
         */
        fun createIntent(setting: WifiSetting, device: BleDevice): Intent {
            val intent = Intent(ServalApplication.getInstance().applicationContext, AccessPointPreviewActivity::class.java)
            intent.putExtra("EXTRA_AP_SETTING", setting)
            intent.putExtra("EXTRA_BLE_DEVICE", device)
            return intent
        }
    }
}
