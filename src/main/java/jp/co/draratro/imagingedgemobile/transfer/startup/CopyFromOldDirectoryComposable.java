/*
 * Runs the screen that copies photos from the older photo folder into the current one. It shows
 * both folder paths and a details link, and wires a copy button that starts an import search task.
 * The button is enabled or disabled from two sources: a preference flag read once when the views
 * are built, and service events received through a shared receiver. The constructor registers the
 * listener and onDestroy removes it, so the two must stay paired.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportDiffTime;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppUtil;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportTargetSearchTask;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;

/**
 * レガシー写真フォルダコピー画面のComposable
 */
public class CopyFromOldDirectoryComposable extends AbstractComposable {

    private Button mCopyButton;

    /** コピーボタン押下 */
    private OnNoneDoubleClickListener mCopyClickListener = new OnNoneDoubleClickListener() {
        @Override
        public void onNoneDoubleClick(View view) {
            new ImportTargetSearchTask(mActivity, EnumImportOther.OLD_TTAD, EnumImportDiffTime.ALL, new ImportTargetSearchTask.ResultCallback() {
                @Override
                public void onCompletedWithStartService(EnumImportOther enumImportOther) {
                    finishActivity();
                }

                @Override
                public void onCompletedWithNoTargetData(EnumImportOther enumImportOther) {
                    DialogBuilder dialogBuilder = ImportFromOtherAppUtil.createNotTargetDialog(mActivity);
                    dialogBuilder.setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishActivity();
                        }
                    });
                    DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
                }

                // Both callback paths end here, so a finished search always returns RESULT_OK,
                // whether or not any data was found.
                private void finishActivity() {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }
            }).execute();
        }
    };

    /**
     * Each event that ends an import (completion, cancellation or storage failure) re-enables the
     * copy button. This undoes the disabled state set in initView while an import was already
     * running.
     */
    private ServiceEventListener mServiceEventListener = new ServiceEventListener() {
        /** サービス完了通知 */
        @Override
        public void onCompletedImportFromOther(EnumImportOther enumImportOther) {
            setCopyButtonEnabled(true);
        }

        /** サービスキャンセル通知 */
        @Override
        public void onCancelImportFromOther(EnumImportOther enumImportOther, int statusCode) {
            setCopyButtonEnabled(true);
        }

        /** ハード異常 */
        @Override
        public void onFailedImportFromOtherByStorage(EnumImportOther enumImportOther) {
            setCopyButtonEnabled(true);
        }
    };

    public CopyFromOldDirectoryComposable(AppCompatActivity activity) {
        super(activity);
        initView();
        // Registration happens after initView, because the listener calls setCopyButtonEnabled and
        // needs mCopyButton to be bound first.
        ServiceEventReceiver.getInstance().addListener(mServiceEventListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here stops the singleton receiver from holding this composable and
        // touching its button after the screen is gone.
        ServiceEventReceiver.getInstance().removeListener(mServiceEventListener);
    }

    private void initView() {
        TextView oldDirPathText = mActivity.findViewById(R.id.old_dir_path_text);
        TextView newDirPathText = mActivity.findViewById(R.id.new_dir_path_text);
        oldDirPathText.setText(FilePathUtil.getLocalPhotoDirPathUnderAndroid10());
        newDirPathText.setText(FilePathUtil.getCurrentPhotoDirPath());

        TextView detailLinkText = mActivity.findViewById(R.id.detail_link_text);
        SupportPageUtil.setMigrationDetailLink(detailLinkText);

        mCopyButton = mActivity.findViewById(R.id.copy_button);
        mCopyButton.setOnClickListener(mCopyClickListener);
        // If an import from the old folder is already in progress when the screen opens, the
        // button starts disabled to block a second copy. It stays disabled until a service event
        // arrives.
        if (ServalPreferenceUtil.isImportingFromOldTtad()) {
            setCopyButtonEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow finishes without calling setResult, so the caller receives Android's
        // default RESULT_CANCELED.
        if (id == android.R.id.home) {
            mActivity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setCopyButtonEnabled(boolean isEnabled) {
        mCopyButton.setEnabled(isEnabled);
        // A disabled button is also drawn at half opacity so it looks dimmed.
        mCopyButton.setAlpha(isEnabled ? 1.0f : 0.5f);
    }
}
