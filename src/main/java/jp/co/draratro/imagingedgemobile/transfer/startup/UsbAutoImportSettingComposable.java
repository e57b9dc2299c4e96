/*
 * Fills the auto-import summary screen from stored preferences: an on/off label and a scope label
 * derived from the copy-target setting. Back finishes the activity. Done depends on whether the
 * flow began at the connect-guide dialog. If it did, Done opens the done screen with the
 * wired-import title. Otherwise Done brings the image list to the front with an extra asking it to
 * close the guide dialog, then removes the guide activities.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;

public class UsbAutoImportSettingComposable extends AbstractComposable {
    public UsbAutoImportSettingComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    /**
     * Values are read once, at construction. Preference changes made afterwards show only when the
     * screen is rebuilt.
     */
    private void bindViews() {
        ((TextView) mActivity.findViewById(R.id.auto_import_setting))
                .setText(ServalPreferenceUtil.isAutoImportEnabled()
                        ? mActivity.getString(R.string.str_oobe_popup_app_cooperation_on)
                        : mActivity.getString(R.string.str_oobe_popup_app_cooperation_off));

        ((TextView) mActivity.findViewById(R.id.auto_import_scope)).setText(getCopyTargetText());

        ((Button) mActivity.findViewById(R.id.usb_auto_import_setting_back))
                .setOnClickListener(new OnNoneDoubleClickListener() {
                    @Override
                    public void onNoneDoubleClick(View v) {
                        mActivity.finish();
                    }
                });
        ((Button) mActivity.findViewById(R.id.usb_auto_import_setting_done))
                .setOnClickListener(new OnNoneDoubleClickListener() {
                    @Override
                    public void onNoneDoubleClick(View v) {
                        // The flag is read when Done is clicked, not when the screen is built.
                        if (ServalApplication.getInstance().isFromConnectGuideDialog()) {
                            Intent intent = new Intent(mActivity, ConnectGuideDoneActivity.class);
                            intent.putExtra("actionBarTitle", mActivity.getString(R.string.str_oobe_ftp_import_wired));
                            mActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, ImageListActivity.class);
                            // REORDER_TO_FRONT reuses an image list already in the task instead of
                            // stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra("closeConnectGuideDialog", true);
                            mActivity.startActivity(intent);
                            // Guide activities are removed after the image list start is
                            // requested, so the list is what remains.
                            ServalApplication.getInstance().getActivityManager().removeConnectGuideActivities();
                        }
                    }
                });
    }

    /**
     * Maps the copy-target setting to a scope label. All four ALL variants share one label, so
     * ALL_CHECKED_VOICE, for example, shows the "all" text and not the voice-memo text.
     */
    private String getCopyTargetText() {
        String text = null;
        switch (ServalPreferenceUtil.getCopyTarget()) {
            case ALL: case ALL_CHECKED_PROTECTED: case ALL_CHECKED_VOICE: case ALL_CHECKED_PROTECTED_AND_VOICE:
                text = mActivity.getString(R.string.str_app_settings_auto_import_scope_all);
                break;
            case ONLY_PROTECTED:
                text = mActivity.getString(R.string.str_app_settings_auto_import_scope_protected);
                break;
            case ONLY_VOICE:
                text = mActivity.getString(R.string.str_app_settings_auto_import_scope_voice_memo);
                break;
            case PROTECTED_AND_VOICE:
                text = mActivity.getString(R.string.str_app_settings_auto_import_scope_protected_and_voice_memo);
                break;
            default:
                break;
        }
        return text;
    }
}
