package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil;
import jp.co.draratro.imagingedgemobile.transfer.databinding.PermissionCheckActivityBinding;

/**
 * This class is composed of business logics for the camera permission check screen.
 */
public class PermissionCheckComposable extends AbstractComposable {

    /**
     * Inflated by PermissionCheckActivity and shared with it, not created here.
     */
    PermissionCheckActivityBinding mBinding;

    /**
     * Set up a Composable class. Please override the constructor and define the object and UI which is needed in this Activity.
     *
     * @param appCompatActivity Parent Activity class
     */
    public PermissionCheckComposable(@NonNull AppCompatActivity appCompatActivity, @NonNull PermissionCheckActivityBinding binding) {
        super(appCompatActivity);
        mBinding = binding;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding happens on every resume rather than once, so texts are refreshed after returning
        // from system permission screens. The click listener is replaced each time.
        bindViews();
    }

    private void bindViews() {
        // The step is hidden for unsupported regions on every OS version. The header counts in
        // both branches below assume this.
        if (SupportCountryUtil.isUnSupportUserSelectRegion()) {
            // Remove procedural descriptions related to "Select a region / country".
            mBinding.step3.setVisibility(View.GONE);
        }
        // From Android 13 (TIRAMISU) the notification step is shown; before it, that step is
        // hidden.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
            bindViewsTorOver();
        } else {
            bindViewsUnderT();
        }

        // OK button click
        Button okButton = mActivity.findViewById(R.id.permission_check_ok_btn);
        okButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // Permissions are re-checked at click time because they can change while this
                // screen is in the background.
                if (PermissionUtil.isAllPermissionGranted()) {
                    // Move to the next.
                    reStartup();
                } else {
                    // The outcome arrives in onRequestPermissionsResult, which either shows the
                    // denied dialog or moves on.
                    PermissionUtil.request(mActivity);
                }
            }
        });
    }

    /**
     * The header count must match the visible steps: 3 with the region step, 2 without it.
     */
    private void bindViewsTorOver() {
        // Set text of header.
        if (!SupportCountryUtil.isUnSupportUserSelectRegion()) {
            // Header: Prepare "%1$s" (3 steps).
            mBinding.permissionCheckHeaderText.setText(mActivity.getString(R.string.str_oobe_initialization_title, mActivity.getString(R.string.app_name), 3));
        } else {
            // Header: Prepare "%1$s" (2 steps).
            mBinding.permissionCheckHeaderText.setText(mActivity.getString(R.string.str_oobe_initialization_title, mActivity.getString(R.string.app_name), 2));
        }

        // Step1: Permit nearby devices
        mBinding.strOobeInitializationStep1.setText(mActivity.getString(R.string.str_oobe_initialization_step1_title_android13_later));
        // Step2: Notification
        mBinding.strOobeInitializationStep2.setText(mActivity.getString(R.string.str_oobe_initialization_step2_title_android13_later)
                + "\n" + mActivity.getString(R.string.str_oobe_initialization_step_body_android13_later));
        // Step3: Select a region / country
        mBinding.strOobeInitializationStep3.setText(mActivity.getString(R.string.str_oobe_initialization_step3_title,
                mActivity.getString(R.string.str_imaging_edge_online_function)) + "\n"
                + mActivity.getString(R.string.str_oobe_initialization_step3_body));
    }

    /**
     * Before Android 13 the notification step is dropped, so the header shows 2 with the region
     * step and 1 without.
     */
    private void bindViewsUnderT() {
        // Set text of header.
        if (!SupportCountryUtil.isUnSupportUserSelectRegion()) {
            // Header: Prepare "%1$s" (2 steps).
            mBinding.permissionCheckHeaderText.setText(mActivity.getString(R.string.str_oobe_initialization_title, mActivity.getString(R.string.app_name), 2));
        } else {
            // Header: Prepare "%1$s" (1 step).
            mBinding.permissionCheckHeaderText.setText(mActivity.getString(R.string.str_oobe_initialization_title, mActivity.getString(R.string.app_name), 1));
        }

        // Hide Step2 and show the former Step3 as the second step.
        mBinding.step2.setVisibility(View.GONE);

        // Renumbered because step2 is hidden. On Android 13 and later, step3Num is not set in
        // code.
        mBinding.step3Num.setText(R.string.str_common_number_2);

        // Step1: Location Information
        mBinding.strOobeInitializationStep1.setText(mActivity.getString(R.string.str_oobe_initialization_step1_title)
                + "\n" + mActivity.getString(R.string.str_oobe_initialization_step1_body));
        // Step3: Select a region / country
        mBinding.strOobeInitializationStep3.setText(mActivity.getString(R.string.str_oobe_initialization_step3_title,
                mActivity.getString(R.string.str_imaging_edge_online_function)) + "\n"
                + mActivity.getString(R.string.str_oobe_initialization_step3_body));
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An invalid result is discarded with no dialog and no navigation. The user stays here and
        // can tap OK again.
        if (!PermissionUtil.isValidResult(permissions, grantResults)) {
            // If the caller permission is invalid, it is discarded.
            DebugLogger.w("invalid result.");
            return;
        }
        if (!PermissionUtil.isAllPermissionGranted(permissions, grantResults)) {
            // If the permission is rejected, an error dialog is displayed, and the process ends.
            DialogBuilder builder = PermissionUtil.createPermissionDeniedDialog(mActivity);
            // The dialog is queued under this screen's display name through DialogManager, not
            // shown directly.
            DialogManager.getInstance().putDialog(mDisplayName, builder);
            return;
        }

        // If all permissions are granted, proceed to the next screen.
        reStartup();
    }

    /**
     * StartUpActivity is started fresh and this screen is finished, so back cannot return here.
     * There is no transition animation.
     */
    private void reStartup() {
        // Go back to StartUpActivity.
        Intent intent = new Intent(mActivity, StartUpActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
        mActivity.overridePendingTransition(0, 0);
    }
}
