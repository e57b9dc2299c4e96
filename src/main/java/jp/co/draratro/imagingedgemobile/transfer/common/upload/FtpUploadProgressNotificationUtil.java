/*
 * Shows, refreshes and removes the single FTP progress notification, which always uses the
 * FTP_PROGRESS id, so each call replaces the one already shown. createNotification gives the plain
 * "uploading" text, and update adds the count of remaining items from UploadManager's queue. When
 * nothing is left, it clears the notification.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import android.app.Notification;

import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;

/**
 * FTP アップロード中の Notification への反映クラス
 */
public class FtpUploadProgressNotificationUtil {
    private FtpUploadProgressNotificationUtil() {
    }

    /**
     * "FTP file uploading" Notication 作成
     */
    public static Notification createNotification() {
        String title = ServalApplication.getInstance().getString(R.string.app_name);
        String message = ServalApplication.getInstance().getString(R.string.str_ftp_history_uploading);
        return NotificationUtil.createFtpNotification(title, message, true, false, EnumNotificationId.FTP_PROGRESS);
    }

    /**
     * "xxx Uploading. Remain:n" Notification 更新
     */
    public static void update() {
        DebugLogger.d();

        // 未アップロード数を取得
        List<FtpUploadItem> nonUploadedFtpList = UploadManager.getInstance().getQueuedFtpUploadItems();
        int queuedCount = nonUploadedFtpList.size();
        for (int i = 0; i < nonUploadedFtpList.size(); ++i) {
            if (nonUploadedFtpList.get(i).getUploadState() == FtpUploadItem.EnumFtpUploadState.CANCELED) {
                --queuedCount;
            }
        }
        // キューが空になっている場合は Notification 消去
        if (queuedCount <= 0) {
            dismiss();
            return;
        }

        String title = ServalApplication.getInstance().getString(R.string.app_name);

        /* メッセージ作成 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> */
        String message = ServalApplication.getInstance().getString(R.string.str_ftp_history_uploading);
        // The message is built from the uploading text, the remain text and " : " followed by the
        // count.
        message += " " + ServalApplication.getInstance().getString(R.string.str_ftp_history_remain);
        message += " : " + String.valueOf(queuedCount);
        /* メッセージ作成 <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<< */

        DebugLogger.d(title);
        DebugLogger.d(message);

        // Notification を表示
        Notification notification = NotificationUtil.createFtpNotification(title, message, true, false, EnumNotificationId.FTP_PROGRESS);
        NotificationUtil.show(EnumNotificationId.FTP_PROGRESS, notification);
    }

    /**
     * Notification 消去
     */
    public static void dismiss() {
        // Notification を消す
        NotificationUtil.dismiss(EnumNotificationId.FTP_PROGRESS);
    }
}
