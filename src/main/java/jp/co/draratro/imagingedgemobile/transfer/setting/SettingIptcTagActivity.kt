/*
 * Shows the IPTC tag settings screen, enabling the action bar's up navigation. It registers the
 * composables that handle the back button, the tag settings and the custom action bar title.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.os.Bundle

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable

/**
 * Activity for setting "IPTC（Newsphoto）" tag
 */
class SettingIptcTagActivity : CommonActivity("") {
    /**
     * Called when the activity is first created.(Base Activity)
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate runs first, before the layout is set and any composable is added.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_iptc_tag_activity)
        // supportActionBar can be null; the safe calls skip the up-button setup when there is no
        // action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        // Configure button event
        mComposables.add(BackButtonComposable(this))
        mComposables.add(SettingIptcTagComposable(this))

        // Initialize Custom Action Bar
        mComposables.add(CustomActionBarComposable(this, R.string.str_app_settings_metadata_display_settings))
    }
}
