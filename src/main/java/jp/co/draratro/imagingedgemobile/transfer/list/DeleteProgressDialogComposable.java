/*
 * Shows a blocking spinner while local files are being deleted and a toast when a deletion
 * succeeds. It listens for local start and finish broadcasts only between onStart and onStop.
 * Because a deletion may already be running when the screen starts, onStart also checks
 * LocalFileUtil directly. The receiver decides what to do from LocalFileUtil.isDeleting, not from
 * the broadcast action. The spinner uses one fixed key, so show and dismiss always refer to the
 * same dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.LocalFileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;

public class DeleteProgressDialogComposable extends AbstractComposable {

    /**
     * The shared key lets ProgressSpinnerDialog match this composable's show and dismiss calls.
     */
    private static final String DELETE_KEY_DELETE_PROGRESS = "DELETE_KEY_DELETE_PROGRESS";

    public DeleteProgressDialogComposable(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 通知の受信設定（開始、終了）
        IntentFilter filter = new IntentFilter();
        filter.addAction("DELETE_LOCAL_FILES_EVENT_STARTED");
        filter.addAction("DELETE_LOCAL_FILES_EVENT_FINISHED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

        // すでに処理が動き出していた場合、プログレスを表示する
        if (LocalFileUtil.isDeleting()) {
            showProgressDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        // The spinner is removed on stop even if deletion goes on. onStart shows it again if
        // isDeleting is still true.
        dismissProgressDialog();
    }

    /**
     * 通知受信処理
     *
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 削除中であれば "削除中" というプログレスを表示する
            if (LocalFileUtil.isDeleting()) {
                showProgressDialog();
            } else {
                dismissProgressDialog();
                // Without the result extra, only the spinner is removed. A missing extra is not
                // read as a failure.
                if (intent.hasExtra("DELETE_LOCAL_FILES_EVENT_RESULT")) {
                    // 結果の反映として Toast を表示する
                    boolean result = intent.getBooleanExtra("DELETE_LOCAL_FILES_EVENT_RESULT", false);
                    showResultToast(result);
                }
            }
        }
    };

    /**
     * 削除プログレス表示
     */
    private void showProgressDialog() {
        // 削除プログレス表示
        ProgressSpinnerDialog.show(mActivity, null,
                mActivity.getString(R.string.str_common_label_processing), DELETE_KEY_DELETE_PROGRESS, null);
    }

    /**
     * 削除プログレス非表示
     */
    private void dismissProgressDialog() {
        // 削除プログレス非表示
        ProgressSpinnerDialog.dismiss(DELETE_KEY_DELETE_PROGRESS);
    }

    /**
     * 結果をトーストにて表示する
     *
     * @param result 削除が成功したかどうかのフラグ(true:成功、false:失敗)
     */
    private void showResultToast(boolean result) {
        // The message is formatted with the delete label for both outcomes, but only the success
        // text reaches a toast, so a failed deletion shows nothing.
        boolean isSuccess = result;
        String commonLabelDelete = mActivity.getString(R.string.str_common_label_delete);
        String startToastMessage =
                isSuccess ? mActivity.getString(R.string.str_common_description_end,commonLabelDelete)
                        : mActivity.getString(R.string.str_common_description_failure,commonLabelDelete);
        // 成功時のみ表示する
        if (isSuccess) {
            Toast toast = Toast.makeText(mActivity, startToastMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
