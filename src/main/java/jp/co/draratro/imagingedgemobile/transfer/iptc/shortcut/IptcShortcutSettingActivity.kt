/*
 * Hosts the IPTC shortcut settings screen: it loads the layout, enables the toolbar up button and
 * registers two composables with the common activity, one for the shortcut pages and one for an
 * action bar titled by the current shortcut mode. Back behaves by page: on the list page it takes
 * the default path, and elsewhere it asks the shortcut composable to return to the list page if
 * nothing changed.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum

class IptcShortcutSettingActivity : CommonActivity("IPTC_SHORTCUT_SETTING") {

    private var iptcShortcutComposable : IptcShortcutComposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iptc_shortcut_activity)
        // toolbar up button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        iptcShortcutComposable = IptcShortcutComposable((this as AppCompatActivity)).also {
            mComposables.add(it)
        }
        // IMAGE_LIST and FTP_HISTORY get their metadata display titles; every other mode gets the
        // shortcut edit title.
        val resId = when(ServalApplication.getInstance().iptcShortcutMode){
            IptcShortCutModeEnum.IMAGE_LIST -> R.string.str_app_settings_metadata_display_settings_filter_list
            IptcShortCutModeEnum.FTP_HISTORY -> R.string.str_app_settings_metadata_display_settings_history_screen
            else-> R.string.str_iptc_shortcut_edit_screen_title
        }
        mComposables.add(CustomActionBarComposable((this as AppCompatActivity), resId))
    }

    override fun onBackInvoked() {
        val composable = iptcShortcutComposable
        // If the composable is null the else branch runs, where the safe call does nothing, so
        // back has no effect.
        if (composable != null && composable.isListPage()) {
            super.onBackInvoked()
        } else {
            iptcShortcutComposable?.moveToListPageIfNoChanged()
        }
    }
}
