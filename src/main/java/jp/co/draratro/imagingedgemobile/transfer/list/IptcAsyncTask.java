/*
 * Applies a stored IPTC preset to a list of photo files on a background thread while a progress
 * spinner is shown. doInBackground loads the preset by id and writes it into each file. For every
 * successful write it records an IPTC C2PA action through PhotoFileObserver. onPostExecute
 * dismisses the spinner, sends a local broadcast that the work is finished, and reports any size
 * overflow. Dismissing the spinner opens a cancel confirmation: yes cancels the task, and no
 * reopens the spinner unless the task has already finished.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.nio.BufferOverflowException;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;

public class IptcAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * A weak reference, so the task does not keep the activity alive; every UI step first checks
     * that it is still there.
     */
    private WeakReference<Activity> mActivity;
    private final List<PhotoFile> mPhotoFiles;
    private final long mPresetId;
    /**
     * Set on the worker thread and read in onPostExecute; AsyncTask makes fields written in
     * doInBackground visible there.
     */
    private boolean isBufferOverflowed = false;
    /**
     * The same key both shows and dismisses this task's spinner.
     */
    private static final String DELETE_KEY_IPTC_ASYNC_TASK = "DELETE_KEY_IPTC_ASYNC_TASK";

    public IptcAsyncTask(Activity activity, List<PhotoFile> photoFile, long presetId) {
        mActivity = new WeakReference<>(activity);
        mPhotoFiles = photoFile;
        mPresetId = presetId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Activity activity = mActivity.get();
        // Without an activity no spinner is shown, but the task still runs.
        if (activity == null) {
            return;
        }
        showProgressDialog(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        final IptcData iptcData;
        // The manager is closed as soon as the preset is read. A missing preset writes nothing,
        // yet onPostExecute still broadcasts completion.
        try (IptcPresetManager manager = new IptcPresetManager(ServalApplication.getInstance())) {
            iptcData = manager.getIptcPreset(mPresetId);
        }
        if (iptcData == null) {
            DebugLogger.w("iptc data is null");
            return null;
        }

        for (PhotoFile photoFile : mPhotoFiles) {
            // Cancellation is checked only between files. After a cancel, AsyncTask calls
            // onCancelled instead of onPostExecute, so no finished broadcast or overflow dialog
            // follows.
            if (isCancelled()) {
                DebugLogger.d("iptc set is cancelled.");
                break;
            }
            try {
                // Only files written successfully get the IPTC action, which is stored by the
                // file's uuid.
                if (IptcUtilsWrapper.writeIptc(iptcData, photoFile)) {
                    photoFile.addC2paAction(EnumC2paAction.IPTC);
                    PhotoFileObserver.getInstance().updateC2paActions(photoFile.getUuid(), photoFile.getC2paActionsString());
                }

            } catch (BufferOverflowException e) {
                DebugLogger.d("xmp size exceeded.");
                isBufferOverflowed = true;
            } catch (Exception e) {
                DebugLogger.e(e);
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // If the activity is gone or finishing, dismissal, broadcast and the overflow dialog are
        // all skipped.
        if (mActivity.get() == null || mActivity.get().isFinishing()) {
            return;
        }
        ProgressSpinnerDialog.dismiss(DELETE_KEY_IPTC_ASYNC_TASK);
        notifyIptcUpdatedFinished();
        if (isBufferOverflowed) {
            showSizeLimitOverDialog();
        }
    }

    private void showIptcCancelDialog() {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);

        dialogBuilder.setMessage(activity.getString(R.string.str_common_cancel_processing) + "\n"
                + activity.getString(R.string.str_common_cancel_processing_notice));

        dialogBuilder.setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);

    }

    private void showIptcCancelConfirmationDialog() {
        if (mActivity.get() == null) {
            return;
        }
        Activity activity = mActivity.get();
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4);

        dialogBuilder.setMessage(activity, R.string.str_confirm_cancel);

        // Choosing yes cancels with interruption, then shows a notice that cancelling is in
        // progress.
        dialogBuilder.setPositiveButton(activity, R.string.str_common_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLogger.d("iptc cancelled");
                cancel(true);
                showIptcCancelDialog();
            }
        });
        dialogBuilder.setNegativeButton(activity, R.string.str_common_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task may have finished while the dialog was open, so the spinner comes back
                // only if it is still running.
                if (!getStatus().equals(Status.FINISHED)) {
                    showProgressDialog(activity);
                }
            }
        });
        // Not cancelable, so the user has to choose yes or no.
        dialogBuilder.setCancelable(false);
        DialogManager.getInstance().putDialog(null, dialogBuilder);

    }

    private void showProgressDialog(Activity activity) {
        ProgressSpinnerDialog.show(
                activity,
                null,
                activity.getString(R.string.str_common_label_processing),
                DELETE_KEY_IPTC_ASYNC_TASK,
                false,
                dialogInterface -> showIptcCancelConfirmationDialog()
        );
    }

    private void showSizeLimitOverDialog() {
        if (mActivity.get() == null) {
            return;
        }
        Activity activity = mActivity.get();
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4);

        dialogBuilder.setMessage(activity.getString(R.string.str_iptc_settings_data_limit_over));

        dialogBuilder.setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);

    }

    private void notifyIptcUpdatedFinished() {
        Intent filesEventFinishedIntent = new Intent("IPTC_LOCAL_FILES_EVENT_FINISHED");
        // Sent through LocalBroadcastManager, so only receivers in this process get the finished
        // event.
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(filesEventFinishedIntent);
    }
}
