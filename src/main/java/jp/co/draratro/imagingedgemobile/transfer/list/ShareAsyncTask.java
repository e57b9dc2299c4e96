/*
 * Builds a share intent for a list of photos off the main thread and opens the system chooser with
 * it. onPreExecute shows a cancellable processing spinner. doInBackground asks ShareComponent to
 * build the intent from the files, voice-memo flag, quality and size. onPostExecute dismisses the
 * spinner, launches the chooser and updates the review count. The activity is held weakly, so each
 * UI step first checks that it still exists and otherwise does nothing; cancelling the spinner
 * stops the component, cancels the task and queues a notice dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ReviewUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ShareComponent;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;

/**
 * This is an asynchronous tasks to be executed as soon as share menu is performed.
 */
public class ShareAsyncTask extends AsyncTask<Void, Void, Intent> {

    /**
     * Identifies the spinner so onPostExecute dismisses the same one that onPreExecute showed.
     */
    private static final String DELETE_KEY_SHARE_ASYNC_TASK = "DELETE_KEY_SHARE_ASYNC_TASK";
    private final List<PhotoFile> mPhotoFiles;
    private final boolean mIsSendVoiceMemo;
    private final int mQuality;
    private final int mSize;
    /**
     * Weak so the running task does not keep a finished activity reachable.
     */
    private WeakReference<Activity> mActivity;
    private ShareComponent mShareComponent;

    public ShareAsyncTask(Activity activity, List<PhotoFile> photoFiles, boolean isSendVoiceMemo, int quality, int size) {
        mPhotoFiles = photoFiles;
        mIsSendVoiceMemo = isSendVoiceMemo;
        mQuality = quality;
        mSize = size;
        mShareComponent = new ShareComponent(activity);
        mActivity = new WeakReference<>(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Activity activity = mActivity.get();

        if (activity == null) {
            return;
        }

        ProgressSpinnerDialog.show(activity, null, activity.getString(R.string.str_common_label_processing),
                DELETE_KEY_SHARE_ASYNC_TASK, false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        DebugLogger.d("Share cancelled");
                        mShareComponent.cancel();
                        // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so
                        // no chooser is launched for a cancelled share.
                        cancel(true);
                        showShareProcessingCancelDialog();
                    }
                });
    }

    @Override
    protected Intent doInBackground(Void... voids) {
        return mShareComponent.createMultiplePhotoShareIntent(mPhotoFiles, mIsSendVoiceMemo, mQuality, mSize);
    }

    @Override
    protected void onPostExecute(Intent shareIntent) {
        super.onPostExecute(shareIntent);

        // Dismissed before the null checks so the spinner goes away even when no intent was built
        // or the activity is gone.
        ProgressSpinnerDialog.dismiss(DELETE_KEY_SHARE_ASYNC_TASK);

        if (shareIntent == null) {
            return;
        }

        Activity activity = mActivity.get();

        if (activity == null) {
            return;
        }

        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.str_bottom_menu_to_sns)));
        // Counted only after the chooser is started; a null intent or a collected activity leaves
        // the count unchanged.
        ReviewUtil.updateReviewCount(true);
    }

    private void showShareProcessingCancelDialog() {
        Activity activity = mActivity.get();

        if (activity == null) {
            return;
        }

        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3);
        builder.setMessage(activity, R.string.str_common_cancel_processing);
        builder.setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, builder);
    }
}
