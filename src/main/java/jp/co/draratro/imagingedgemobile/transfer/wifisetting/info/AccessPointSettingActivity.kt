/*
 * Shows the access point settings screen. createIntent packs an optional Wi‑Fi setting, an
 * optional BLE device and a camera-setting flag into intent extras. onCreate sets the layout and
 * then registers composables for the settings content, the back button and a titled action bar.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.info

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting

/**
 * An activity for showing AccessPoint Setting
 */
class AccessPointSettingActivity : CommonActivity("AP_SETTING") {

    companion object {
        @JvmStatic
        fun createIntent(setting: WifiSetting?, device: BleDevice?, isCameraSetting: Boolean): Intent {
            val intent = Intent(ServalApplication.getInstance().applicationContext, AccessPointSettingActivity::class.java)
            // The casts choose the Serializable and Parcelable putExtra overloads; nulls pass
            // through, so code reading these keys must handle absent values.
            intent.putExtra("EXTRA_AP_SETTING", setting as Serializable?)
            intent.putExtra("EXTRA_BLE_DEVICE", device as Parcelable?)
            intent.putExtra("EXTRA_IS_CAMERA_SETTING", isCameraSetting)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.access_point_setting_activity)

        // Registered only after setContentView, in the order they are listed in mComposables.
        mComposables.add(AccessPointSettingComposable(this))
        mComposables.add(BackButtonComposable(this))
        mComposables.add(CustomActionBarComposable(this, R.string.str_wifi_settings_title))
    }
}
