/*
 * Shows the caption template list screen. onCreate registers an action bar with the template
 * screen title and a CaptionTemplateComposable in mComposables. The constructor passes a screen
 * identifier to CommonActivity.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class CaptionTemplateListActivity extends CommonActivity {

    public CaptionTemplateListActivity() {
        super("UI-CAPTION_TEMPLATE-LIST");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.captiontemplate_list_activity);

        mComposables.add(new CustomActionBarComposable(this, R.string.str_caption_template_screen_title));
        mComposables.add(new CaptionTemplateComposable(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notify SDPLog
        ActionScreenView actionScreenView = new ActionScreenView();
        actionScreenView.sendLog(EnumActionScreenView.CAPTION_TEMPLATE_LIST_VIEW);
    }
}
