/*
 * Drives the about screen's rows. On each resume it shows or hides the France-only support row
 * according to the stored user region, and collects the four clickable rows. It also fills in the
 * version and region text and attaches one shared click listener to each row. Clicks are routed by
 * view id to the OSS license screen, the EULA screen, the region picker or the France support
 * page. When RegionSetting reports a region change, the picker is dismissed and a restart dialog
 * is queued whose OK button finishes every activity. The picker is also dismissed on pause.
 */
package jp.co.draratro.imagingedgemobile.transfer.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.RegionSetting;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.startup.EulaStatementActivity;

public class AboutComposable extends AbstractComposable {

    /**
     * bindViews appends four views on every onResume and nothing here clears the list, so after
     * two resumes it holds eight entries and setListeners sets the same listener on each row
     * twice.
     */
    private final List<View> mViews = new ArrayList<>();

    /**
     * RegionSetting calls this after the user changes region, which leads to the restart prompt.
     */
    private final RegionSetting.IRegionSettingListener mRegionSettingListener = new RegionSetting.IRegionSettingListener() {
        @Override
        public void onRegionSettingChanged() {
            showChangedRegionDialog();
        }
    };

    private final View.OnClickListener mOnClickListener = new OnNoneDoubleClickListener() {
        @Override
        public void onNoneDoubleClick(View v) {
            // A null view is ignored, and so is any id not listed in the switch.
            if (v == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.setting_up_oss:
                    showOss();
                    break;
                case R.id.setting_up_eula:
                    showEula();
                    break;
                case R.id.setting_up_region:
                    showSelectedRegionDialog();
                    break;
                case R.id.setting_up_france_online_communication:
                    showFranceOnlineCommunication();
                    break;
            }
        }
    };

    /**
     * This field initializer runs after the superclass constructor, so it sees mActivity as
     * AbstractComposable left it. It also depends on mRegionSettingListener being declared above
     * it, because a field declared later would still be null here.
     */
    private final RegionSetting mRegionSetting = new RegionSetting(mActivity, mRegionSettingListener);

    AboutComposable(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        showFranceOnlineText();
        // bindViews must run before setListeners, because setListeners only iterates the views
        // already collected in mViews.
        bindViews();
        updateVersion();
        updateRegion();
        setListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the region picker from staying open while the screen is in the
        // background.
        dismissSelectedRegionDialog();
    }

    private void bindViews() {
        //OSS
        mViews.add(mActivity.findViewById(R.id.setting_up_oss));
        //EULA
        mViews.add(mActivity.findViewById(R.id.setting_up_eula));
        // Region
        mViews.add(mActivity.findViewById(R.id.setting_up_region));
        //FranceOnline
        mViews.add(mActivity.findViewById(R.id.setting_up_france_online_communication));
    }

    /**
     * フランスのみ、オンライン案内センターのリンクを表示する
     */
    private void showFranceOnlineText() {
        LinearLayout franceOnlineCommunication = mActivity.findViewById(R.id.setting_up_france_online_communication);
        RelativeLayout franceOnlineLine = mActivity.findViewById(R.id.punctuate_france_online_line);
        // With a stored region of "FR", both the link row and its separator become visible. Any
        // other value sets both to GONE, so they take up no layout space.
        if (ServalPreferenceUtil.getUserSelectedRegion().equals("FR")) {
            franceOnlineCommunication.setVisibility(View.VISIBLE);
            franceOnlineLine.setVisibility(View.VISIBLE);
        } else {
            franceOnlineCommunication.setVisibility(View.GONE);
            franceOnlineLine.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        for (View view : mViews) {
            view.setOnClickListener(mOnClickListener);
        }
    }

    private void updateVersion() {
        TextView versionText = mActivity.findViewById(R.id.setting_up_version);
        try {
            PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            String version = pi.versionName;
            // A granted level is shown only when it is above zero. For example, versionName "2.0"
            // with level 3 displays "2.0 (3)", while the default -1 or a level of 0 leaves just
            // "2.0".
            int logLevel = ServalPreferenceUtil.getGrantedLogLevel(-1);
            if (0 < logLevel) {
                version += " (" + logLevel + ")";
            }
            versionText.setText(version);

        } catch (Exception e) {
            // If the package lookup or any step after it throws, the version line is hidden
            // instead of showing partial text.
            versionText.setVisibility(View.GONE);
        }
    }

    private void updateRegion() {
        TextView textView = (TextView) mActivity.findViewById(R.id.setting_region_text);
        String selectedRegion = mRegionSetting.getSelectedRegionString();
        // A null or empty region string clears the label, so text from an earlier resume does not
        // linger.
        if (TextUtils.isEmpty(selectedRegion)) {
            DebugLogger.e("selectedRegion is empty");
            textView.setText("");
        } else {
            DebugLogger.e("selectedRegion =" + selectedRegion);
            textView.setText(selectedRegion);
        }

    }

    private void showOss() {
        Intent intent = new Intent(mActivity, OSSLicenseActivity.class);
        mActivity.startActivity(intent);
    }

    private void showEula() {
        Intent intent = new Intent(mActivity, EulaStatementActivity.class);
        mActivity.startActivity(intent);
    }

    private void showSelectedRegionDialog() {
        // The picker opens only when no access token is available and the country reports that the
        // user cannot select a region. In every other case an OK-only, non-cancelable message is
        // queued with DialogManager under this screen's display name, with no action attached to
        // OK.
        if (AuthUtil.isAccessTokenAvailable() || !SupportCountryUtil.isUnSupportUserSelectRegion()) {
            // ログイン済み又は手動でリージョン選択可の国 ⇒ リージョン選択不可
            DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
            builder.setMessage(mActivity, R.string.str_app_settings_region_cant_change)
                    .setCancelable(false)
                    .setPositiveButton(mActivity, R.string.str_common_label_ok, null);
            DialogManager.getInstance().putDialog(mDisplayName, builder);
        } else {
            // 未ログイン かつ 手動でリージョン選択不可の国 ⇒ リージョン選択可
            mRegionSetting.showSelectRegionDialog(mDisplayName);
        }
    }

    private void showFranceOnlineCommunication() {
        SupportPageUtil.openFranceOnlineCommunicationPage(mActivity);
    }

    private void dismissSelectedRegionDialog() {
        mRegionSetting.dismissSelectRegionDialog();
    }

    private void showChangedRegionDialog() {
        // The picker is closed first so it and the restart prompt are never shown together. If the
        // activity is null or finishing, no prompt is queued.
        dismissSelectedRegionDialog();
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setMessage(mActivity, R.string.str_restart_app_after_setting_region)
                .setCancelable(false)
                .setPositiveButton(mActivity, R.string.str_common_label_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the prompt finishes every activity tracked by the
                        // application's activity manager, so the new region applies only after the
                        // app is started again.
                        finishTTAD();
                    }
                });
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    private void finishTTAD() {
        ServalApplication.getInstance().getActivityManager().finishAllActivities();
    }
}
