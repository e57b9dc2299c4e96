/*
 * Hosts the screen that lists access points for Wi-Fi setting. createIntent packs the BLE device,
 * the security bit flags and the access point info type into extras for this activity. onCreate
 * inflates the view binding and then registers three composables on CommonActivity's mComposables:
 * the list, back-button handling and the action bar title. All behaviour past layout inflation
 * lives in those composables.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.content.Intent
import android.os.Bundle

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.databinding.AccessPointListActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.BitFlagSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApInfoType

class AccessPointListActivity : CommonActivity("WIFI_SETTING_ACCESS_POINT_LIST") {

    companion object {
        /**
         * The application context only identifies the target component, so the intent can be
         * started from any context. The extra keys below must match the keys the reading side
         * uses.
         */
        fun createIntent(
            device: BleDevice,
            bitFlagSecurity: BitFlagSecurity,
            apInfoType: EnumApInfoType
        ): Intent =
            Intent(
                ServalApplication.getInstance().applicationContext,
                AccessPointListActivity::class.java
            ).also {
                it.putExtra("EXTRA_AP_LIST_BLE_DEVICE", device)
                it.putExtra("EXTRA_BIT_FLAG_SECURITY", bitFlagSecurity)
                // The enum is stored as its name string, not as the enum, so the reader must
                // convert it back with EnumApInfoType.valueOf.
                it.putExtra("EXTRA_XPERIA_AP_INFO_TYPE_NAME", apInfoType.name)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before the composables are built, because they receive the
        // binding whose views are now attached.
        val binding = AccessPointListActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The list composable gets both the activity and the binding, so it can reach the views
        // inflated above.
        mComposables.add(
            AccessPointListComposable(
                this,
                binding
            )
        )
        mComposables.add(BackButtonComposable(this))
        mComposables.add(
            CustomActionBarComposable(
                this,
                R.string.str_wifi_settings_ap_list_title
            )
        )
    }
}
