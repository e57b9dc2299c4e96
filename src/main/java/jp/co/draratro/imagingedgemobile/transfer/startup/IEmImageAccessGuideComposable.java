/*
 * Guide for the case where the cooperating app is installed. A switch shows and writes the
 * app-cooperation preference, three description texts are filled, and a done button closes the
 * guide. Turning the switch on at the time of pressing done also opens the done screen.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class IEmImageAccessGuideComposable extends AbstractComposable
        implements Switch.OnCheckedChangeListener, View.OnClickListener {

    private Switch mAppCooperation;

    public IEmImageAccessGuideComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    private void bindViews() {
        // The listener is attached before setChecked, so setting the stored state fires
        // onCheckedChanged when it changes the switch. That writes back the same value.
        mAppCooperation = mActivity.findViewById(R.id.app_cooperation_switch);
        mAppCooperation.setOnCheckedChangeListener(this);
        mAppCooperation.setChecked(ServalPreferenceUtil.isAppCooperationEnabled());

        ((TextView)mActivity.findViewById(R.id.installed_description1)).setText(
                mActivity.getString(
                        R.string.str_oobe_app_cooperation_aos_installed_description1,
                        "Imaging Edge Mobile"
                )
        );
        ((TextView)mActivity.findViewById(R.id.installed_description2)).setText(
                mActivity.getString(
                        R.string.str_oobe_app_cooperation_aos_installed_description2,
                        mActivity.getString(R.string.str_app_settings_label_app_cooperation)
                )
        );
        ((TextView)mActivity.findViewById(R.id.installed_description3)).setText(
                mActivity.getString(
                        R.string.str_oobe_app_cooperation_aos_installed_description3,
                        "Imaging Edge Mobile"
                )
        );

        mActivity.findViewById(R.id.iem_img_access_guide_done_button)
                .setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ServalPreferenceUtil.enableAppCooperation(isChecked);
    }

    /**
     * The guide always finishes on done. When cooperation is switched on, the done screen is
     * started first.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iem_img_access_guide_done_button) {
            if (mAppCooperation.isChecked()) {
                showGuideDoneActivity();
            }
            mActivity.finish();
        }
    }

    /**
     * Unlike the other guide, this does not finish the activity; onClick does that after calling
     * it.
     */
    private void showGuideDoneActivity() {
        final Intent intent = new Intent(mActivity, ConnectGuideDoneActivity.class);
        intent.putExtra(
                "actionBarTitle",
                mActivity.getString(R.string.str_cameraroll_import_screen_title)
        );

        mActivity.startActivity(intent);
    }
}
