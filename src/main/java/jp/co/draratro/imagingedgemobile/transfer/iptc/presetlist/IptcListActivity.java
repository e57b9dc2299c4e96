/*
 * Shows the IPTC preset list screen: onCreate sets the layout and adds an action bar composable
 * with the settings title, then the list composable, and each resume logs a screen view.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class IptcListActivity extends CommonActivity {
    public IptcListActivity() {
        super("UI-IPTC_PRESET-LIST");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iptc_list_activity);
        mComposables.add(new CustomActionBarComposable(this, R.string.str_iptc_settings_screen_title));
        mComposables.add(new IptcListComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged in onResume rather than onCreate, so coming back to the list from another screen
        // counts as another view.
        new ActionScreenView().sendLog(EnumActionScreenView.IPTC_PRESET_LIST_VIEW);
    }
}
