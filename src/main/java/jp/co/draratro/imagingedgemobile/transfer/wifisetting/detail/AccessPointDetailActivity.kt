/*
 * Screen that hosts the access point detail editor. It inflates the layout, registers the editor
 * and a titled action bar as composables of the base activity, and sends the back key to the
 * editor's save check. Callers build the launch intent with createIntent, which stores the
 * WifiSetting under the extra key that the editor reads and later returns in its result.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.detail

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting

class AccessPointDetailActivity : CommonActivity("AP_DETAIL") {

    private lateinit var mApDetailComposable: AccessPointDetailComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.access_point_detail_activity)
        // Must come after setContentView, because the composable's constructor reads the intent
        // extra and looks up its views straight away.
        mApDetailComposable = AccessPointDetailComposable(this)
        mComposables.add(mApDetailComposable)
        mComposables.add(CustomActionBarComposable(this, R.string.str_wifi_settings_title))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                mApDetailComposable.confirmSaveEnable()
                false
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        fun createIntent(setting: WifiSetting): Intent {
            return Intent(ServalApplication.getInstance().applicationContext, AccessPointDetailActivity::class.java).apply {
                putExtra("EXTRA_AP_SETTING", setting)
            }
        }
    }
}
