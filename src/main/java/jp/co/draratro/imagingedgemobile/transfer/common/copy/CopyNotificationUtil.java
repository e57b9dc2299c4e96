/*
 * Shows and dismisses the two notifications for importing from the camera: a storage-full error
 * and a completion message. Each kind has its own EnumNotificationId, so showing one again
 * replaces it and dismissing one leaves the other alone. The completion message is not shown while
 * an SD scan is running or copies are still queued. Instead it is requested from PhotoFileObserver
 * for when both have finished.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import android.app.Notification;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;

public class CopyNotificationUtil {

    private CopyNotificationUtil() {
        // nop
    }

    public static void showLowStorageNotification() {
        ServalApplication mainApplication = ServalApplication.getInstance();
        String appName = mainApplication.getString(R.string.app_name);
        // The message is the storage-full text, a newline, then a failure description formatted
        // with the import menu label.
        String message = mainApplication.getString(R.string.str_common_error_storage_full) + "\n" +
                mainApplication.getString(R.string.str_common_description_failure, mainApplication.getString(R.string.str_menu_import_from_camera));

        Notification notification = NotificationUtil.createSimpleNotification(appName, message, false);
        NotificationUtil.show(EnumNotificationId.IMPORT_ERROR, notification);
    }

    public static void dismissLowStorageNotification() {
        NotificationUtil.dismiss(EnumNotificationId.IMPORT_ERROR);
    }

    public static void showCopyCompleteNotification() {
        // Deferring here prevents the message from claiming completion while work remains, and the
        // observer is asked to post it later.
        if (PhotoFileObserver.getInstance().isScanningSdCard() || CopyItemUtil.hasQueue()) {
            PhotoFileObserver.getInstance().requestNotificationAfterScanAndCopyFinished();
            return;
        }

        ServalApplication mainApplication = ServalApplication.getInstance();
        String text = mainApplication.getString(R.string.str_import_progress_completed);
        String contentTitle = mainApplication.getString(R.string.app_name);
        Notification notification = NotificationUtil.createSimpleNotification(contentTitle, text, false);
        NotificationUtil.show(EnumNotificationId.IMPORT_COMPLETE, notification);
    }

    /*package*/
    static void dismissCopyCompleteNotification() {
        NotificationUtil.dismiss(EnumNotificationId.IMPORT_COMPLETE);
    }
}
