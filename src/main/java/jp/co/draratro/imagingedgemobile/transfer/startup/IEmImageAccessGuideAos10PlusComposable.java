/*
 * Guide for the case where the cooperating app is installed; it fills two description texts and
 * wires one import button. Pressing the button asks for a time range through
 * ImportFromOtherAppUtil. ImportTargetSearchTask is then run with that range. Its callback opens
 * ConnectGuideDoneActivity and closes the guide, either when the import service starts or after
 * the "no target" dialog is dismissed.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportDiffTime;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppUtil;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportTargetSearchTask;

public class IEmImageAccessGuideAos10PlusComposable extends AbstractComposable
        implements View.OnClickListener {

    /**
     * Views are bound in the constructor, so the activity must have set the matching content view
     * first.
     */
    public IEmImageAccessGuideAos10PlusComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    /**
     * The cooperating app's name is passed as a format argument to both strings, and this app's
     * own name from R.string.app_name fills the title string.
     */
    private void bindViews() {
        ((TextView)mActivity.findViewById(R.id.installed_aos10plus_description1)).setText(
                mActivity.getString(
                        R.string.str_oobe_app_cooperation_ios_installed_title,
                        "Imaging Edge Mobile",
                        mActivity.getString(R.string.app_name)
                )
        );
        ((TextView)mActivity.findViewById(R.id.installed_aos10plus_description2)).setText(
                mActivity.getString(
                        R.string.str_oobe_app_cooperation_ios_installed_description,
                        "Imaging Edge Mobile"
                )
        );

        mActivity.findViewById(R.id.iem_img_import_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the import button is handled; clicks from any other view are ignored.
        if (view.getId() == R.id.iem_img_import_btn) {
            ImportFromOtherAppUtil.showImportDiffDialog(
                    mActivity,
                    EnumImportOther.IEM,
                    new ImportFromOtherAppUtil.DiffTimeSelectCallback() {
                        @Override
                        public void onDiffTimeSelected(EnumImportDiffTime diffTime) {
                            // A new task is built for each selected range and given the IEM type;
                            // its outcome comes back through mImportTargetSearchTaskCallback.
                            new ImportTargetSearchTask(
                                    mActivity,
                                    EnumImportOther.IEM,
                                    diffTime,
                                    mImportTargetSearchTaskCallback
                            ).execute();
                        }
                    }
            );
        }
    }

    /**
     * Passes the import-screen title as the "actionBarTitle" extra. It also finishes this
     * activity, so leaving the done screen does not return to the guide.
     */
    private void showGuideDoneActivity() {
        final Intent intent = new Intent(mActivity, ConnectGuideDoneActivity.class);
        intent.putExtra(
                "actionBarTitle",
                mActivity.getString(R.string.str_cameraroll_import_screen_title)
        );
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Both outcomes end on the done screen. With no import target, the user first sees a dialog
     * and moves on only when it is dismissed.
     */
    private ImportTargetSearchTask.ResultCallback mImportTargetSearchTaskCallback =
            new ImportTargetSearchTask.ResultCallback() {
                @Override
                public void onCompletedWithStartService(EnumImportOther importOtherType) {
                    showGuideDoneActivity();
                }

                @Override
                public void onCompletedWithNoTargetData(EnumImportOther importOtherType) {
                    final DialogBuilder dialogBuilder = ImportFromOtherAppUtil.createNotTargetDialog(mActivity);
                    // Not cancelable, so the dialog closes only through its own buttons. The
                    // dismiss listener then opens the done screen whichever button was used.
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setDismissListener(
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    showGuideDoneActivity();
                                }
                            });
                    // Queued through DialogManager under this screen's display name rather than
                    // shown directly.
                    DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
                }
            };
}
