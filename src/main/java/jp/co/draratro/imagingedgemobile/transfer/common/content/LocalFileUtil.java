/*
 * Static helpers around deleting local photos: guards that report whether deletion or a storage
 * folder change is allowed, warning dialogs, and two AsyncTasks that delete everything or a chosen
 * list. Both tasks set the shared sIsDeleting flag in onPreExecute and clear it in onPostExecute,
 * which AsyncTask runs on the main thread, and both send local broadcasts with the same finished
 * action; only the selective delete adds a boolean result extra.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager;

public class LocalFileUtil {
    /**
     * Set true by either delete task in onPreExecute and false in its onPostExecute; one flag
     * serves both tasks.
     */
    private static boolean sIsDeleting;

    private LocalFileUtil() {
    }

    public static boolean isDeleting() {
        return sIsDeleting;
    }

    /**
     * 削除可能か判定します。
     * @return 削除可能な場合true
     */
    public static boolean canDelete() {
        // 以下のいずれかの場合は削除不可
        // USB接続
        // アップロード中
        // FTPサーバー待機中
        // 取り込み中
        return !UsbDeviceBroadcastReceiver.isMscConnected()
                && !UsbSupportedCameraManager.isMtpConnected()
                && UploadManager.getInstance().isEmptyQueuedFtpUploadItems()
                && EnumServerState.isFtpServerStandbyOff(FtpServerPreferenceUtil.getStandbyState())
                && !ServalPreferenceUtil.isImportingFromIem()
                && !ServalPreferenceUtil.isImportingFromXperia()
                && !ServalPreferenceUtil.isImportingFromOldTtad();
    }

    /**
     * フォルダ変更できるかを返します。
     * @return true:できる false:できない
     */
    public static boolean canChangeContentStorage() {
        // Needs an empty photo list in PhotoFileObserver and every canDelete condition; canDelete
        // is only evaluated when the list is empty, because && short-circuits.
        return PhotoFileObserver.getInstance().isAllPhotoFileListEmpty() && canDelete();
    }

    /**
     * 削除キャンセルダイアログ
     */
    public static void showDeleteCanceledDialog(Activity activity) {
        // The same pattern serves all four dialogs: a LEVEL_3 priority builder with a message and
        // an OK button with no listener, handed to DialogManager.putDialog with null as the first
        // argument.
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_app_settings_clear_all_picture_disabled2);
        dialogBuilder.setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    /**
     * IEMobile削除警告ダイアログ
     */
    public static void showDeleteIemPhotoDialog(Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_bottom_menu_to_delete_photos_dialog_description_iem_linked_1)
                .setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }
    /**
     * Xperia削除警告ダイアログ
     */
    public static void showDeleteXperiaPhotoDialog(Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_bottom_menu_to_delete_photos_dialog_description_xperia_linked_1)
                .setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }
    /**
     * 取り込み前カメラデータ削除警告ダイアログ
     */
    public static void showDeleteInCameraDataDialog(Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_common_message_all_picture_not_imported)
                .setPositiveButton(activity, android.R.string.ok, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    /**
     * 全ファイル削除処理
     */
    public static void delete() {
        // A new task is created per call because an AsyncTask instance can execute only once.
        AllDeleteAsyncTask task = new AllDeleteAsyncTask();
        task.execute();
    }

    /**
     * 選択ファイル削除処理
     * @param deleteFileList 削除対象ファイルリスト
     */
    public static void delete(List<PhotoFile> deleteFileList) {
        SelectDeleteAsyncTask task = new SelectDeleteAsyncTask();
        // Passes the list as the single varargs element, which doInBackground reads as lists[0].
        task.execute(deleteFileList);
    }

    private static void notifyDeleteStarted() {
        Intent intent = new Intent("DELETE_LOCAL_FILES_EVENT_STARTED");
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
    }

    private static void notifyDeleteFinished() {
        Intent intent = new Intent("DELETE_LOCAL_FILES_EVENT_FINISHED");
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Uses the same action as notifyDeleteFinished but adds the success flag under
     * DELETE_LOCAL_FILES_EVENT_RESULT; receivers of the all-delete broadcast find no such extra.
     */
    private static void notifyDeleteFinishedWithResult(boolean isSuccess) {
        Intent intent = new Intent("DELETE_LOCAL_FILES_EVENT_FINISHED");
        intent.putExtra("DELETE_LOCAL_FILES_EVENT_RESULT", isSuccess);
        LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
    }

    /**
     * Clears state rather than iterating files itself: queued FTP uploads are dropped first, then
     * both FTP histories, then PhotoFileObserver is reset.
     */
    private static class AllDeleteAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the started broadcast, so a receiver calling isDeleting sees true.
            sIsDeleting = true;
            notifyDeleteStarted();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // アップロードキュー中のものもキャンセルさせる
            UploadManager.getInstance().clearFtpUploadItems();
            FtpUploadHistoryUtil.getInstance().clear();
            FtpServerHistoryUtil.getInstance().clear();
            PhotoFileObserver.getInstance().reset();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Cleared before the finished broadcast, so a receiver calling isDeleting sees false.
            sIsDeleting = false;
            notifyDeleteFinished();
        }
    }

    private static class SelectDeleteAsyncTask extends AsyncTask<List<PhotoFile>, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sIsDeleting = true;
            notifyDeleteStarted();
        }

        @SafeVarargs @Override
        protected final Boolean doInBackground(List<PhotoFile>... lists) {
            // A missing or empty varargs array deletes nothing and reports success.
            if (lists == null || lists.length == 0) return true;// 意図したパラメータではない

            // Only the first list is used; a null list fails in the loop below.
            List<PhotoFile> deleteFiles = lists[0];

            for (PhotoFile photoFile : deleteFiles) {
                // Removes both screennail variants, for true and false, before the photo itself;
                // File.delete results are ignored, so a missing screennail does not stop the loop.
                File file = ThumbnailUtil.getScreennailFile(photoFile, true);
                file.delete();

                file = ThumbnailUtil.getScreennailFile(photoFile, false);
                file.delete();

                FileUtil.deleteFile(photoFile.getFilePath());
                // The voice file is removed only when the photo records one, using its own path.
                if (photoFile.getHasVoiceFile()) {
                    FileUtil.deleteFile(photoFile.getVoiceFilePath());
                }

                // Only local files reach deleteThumbnail, which acts only when
                // BuildImage.isGraterThanOrEquals(Q) is false.
                if (photoFile.isLocalFile()) {
                    deleteThumbnail(photoFile);
                }
            }

            // After all disk deletions, PhotoFileObserver drops the same photos; its boolean
            // becomes the task result and the broadcast extra.
            return PhotoFileObserver.getInstance().deleteSelectedPhotos(deleteFiles);
        }

        private void deleteThumbnail(PhotoFile photoFile) {
            if (!BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.Q)) {
                // Deletes rows of the external images table whose DATA column equals the photo
                // path, passed as a bound selection argument.
                ServalApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + " = ?",
                        new String[] { photoFile.getFilePath() });
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            sIsDeleting = false;
            notifyDeleteFinishedWithResult(isSuccess);
        }
    }
}
