/*
 * Shows the Wi-Fi setting introduction screen. It inflates the guide layout, then adds the guide,
 * back-button and action-bar composables to the inherited mComposables list. The guide composable
 * is also kept in a field.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

import android.os.Bundle
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable

class WiFiSettingGuideActivity : CommonActivity("WIFI_SETTING_INTRODUCTION") {

    private lateinit var guideComposable: WiFiSettingGuideComposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the composables are built, because
        // WiFiSettingGuideComposable looks up its views in its init block.
        setContentView(R.layout.wifi_setting_guide_activity)
        guideComposable = WiFiSettingGuideComposable(this)
        mComposables.add(guideComposable)
        mComposables.add(BackButtonComposable(this))
        mComposables.add(CustomActionBarComposable(this, R.string.str_wifi_settings_title))
    }
}
