/*
 * Handles the notices about the Android 10 photo-folder change. It decides whether the info dialog
 * is due, resets upload and photo-tracking data, and builds chained DialogBuilder objects at
 * priority LEVEL_3. In the chain, the "do not copy" button of the not-exist dialog leads to the
 * copy-later dialog, and that dialog leads to the function-change notice. The dialog methods only
 * build and return builders; none of them shows anything.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import java.io.File;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager;

public class Aos10LaterInfoUtil {
    // HTML版テンプレートをテキスト版では使用できないので注意
    private static final String TEMPLATE_CHANGE_SAVE_DIR_INFO_HTML =
            "%1$s<br><br>%2$s<br>%3$s<br><br>%4$s<br><br>%5$s<br><br>";

    /**
     * Resets three stores in this order: the queued FTP upload items, the photo ids in the FTP
     * upload history (all set to invalid), and the file observer's tracked entries through
     * clearWithoutDelete.
     */
    public static void deleteDatabaseBeforeAos10() {
        UploadManager.getInstance().clearFtpUploadItems();
        FtpUploadHistoryUtil.getInstance().setInvalidPhotoIdToAll();
        PhotoFileObserver.getInstance().clearWithoutDelete();
    }

    /**
     * Returns true only when the shown flag is unset and the destination directory exists. It is
     * not a pure check, because it writes the flag when the directory is missing.
     */
    public static boolean isNeedShowInfoDialog() {
        if (ServalPreferenceUtil.isAos10laterInfoDialogShown()) {
            return false;
        }
        // 移行先のディレクトリが存在しない場合には、初回起動時の案内のダイアログなので
        // 警告表示してからディレクトリが存在するようになった場合でも
        // 表示しないようフラグを落としておく
        File destDir = new File(FilePathUtil.getLocalPhotoDirPathUnderAndroid10());
        if (!destDir.exists()) {
            ServalPreferenceUtil.setAos10laterInfoDialogShown(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Despite its name, this only builds the dialog. The message is two strings joined by
     * NEW_LINE, and the OK button is given no listener.
     */
    public static DialogBuilder showInfoDialogExistNewDir(Activity activity) {
        String message = activity.getString(R.string.str_aos10later_reinstall_user_notice)
                + ApplicationConst.NEW_LINE
                + activity.getString(R.string.str_aos10later_reinstall_user_import_prompt_msg);
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setPositiveButton(activity, R.string.str_common_label_ok, null);
        return builder;
    }

    public static DialogBuilder createInfoDialogNotExistNewDir(Activity activity, CopyConfirmDialogCallback callback) {
        final String viewContentUrl = activity.getString(R.string.str_notification_detail);
        String linkUrl = SupportPageUtil.getSupportPageLinkHtmlString(viewContentUrl, ApplicationConst.SUPPORT_PAGE_MIGRATION_URL);

        String message = String.format(TEMPLATE_CHANGE_SAVE_DIR_INFO_HTML,
                activity.getString(R.string.str_aos10later_title),
                activity.getString(R.string.str_aos10later_change_folder_msg),
                FilePathUtil.getCurrentPhotoDirPath(),
                activity.getString(R.string.str_aos10later_copy_msg),
                linkUrl
        );

        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3);
        builder.setMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT))
                .setCancelable(false)
                .setPositiveButton(activity, R.string.str_common_label_copy,
                        (dialog, which) -> {
                            // The callback may be null, and then the Copy button runs no app code.
                            if (callback != null) {
                                callback.onClickCopyButton();
                            }
                        })
                .setNegativeButton(activity, R.string.str_common_label_donot_copy,
                        (dialog, which) -> {
                            // The copy-later dialog is built only when "do not copy" is pressed.
                            // That handler attaches it, and through it the function-change notice,
                            // as the next dialog of this same builder.
                            DialogBuilder nextDialog = createCopyLaterDialog(activity);
                            builder.setNextDialog(nextDialog);
                        })
                .setShowListener(dialog -> {
                    // The message view needs LinkMovementMethod; without it the support-page
                    // anchor renders but cannot be tapped. The null check covers a dialog that has
                    // no standard message view.
                    TextView contentView = dialog.findViewById(android.R.id.message);
                    if (contentView != null) {
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                });
        return builder;
    }

    public static DialogBuilder createCopyLaterDialog(Activity activity) {
        // Unlike the "do not copy" handler, this method builds its follow-up function-change
        // dialog at once, when the builder is created.
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3).setMessage(
                activity, R.string.str_aos10later_show_copy_later_msg)
                .setPositiveButton(activity, R.string.str_common_label_ok, null)
                .setNextDialog(createInfoFunctionChangeDialog(activity));
        return builder;
    }

    public static DialogBuilder createInfoFunctionChangeDialog(Activity activity) {
        StringBuilder message = new StringBuilder()
                .append(activity.getString(R.string.str_aos10later_title))
                .append(ApplicationConst.NEW_LINE)
                .append(ApplicationConst.NEW_LINE);
        // The notice and import prompt come in two variants, chosen by whether XperiaUtil finds
        // its folder. Both variants share the title and the blank-line layout.
        if (XperiaUtil.existXperiaFolder()) {
            message
                    .append(activity.getString(R.string.str_aos10later_delete_function_notice))
                    .append(ApplicationConst.NEW_LINE)
                    .append(ApplicationConst.NEW_LINE)
                    .append(activity.getString(R.string.str_aos10later_import_prompt_msg));
        } else {
            message
                    .append(activity.getString(R.string.str_aos10later_delete_function_notice_not_xperia))
                    .append(ApplicationConst.NEW_LINE)
                    .append(ApplicationConst.NEW_LINE)
                    .append(activity.getString(R.string.str_aos10later_import_prompt_msg_not_xperia));
        }
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message.toString())
                .setPositiveButton(activity, R.string.str_common_label_ok, null);
        return builder;
    }

    /**
     * The caller of createInfoDialogNotExistNewDir implements this; its method runs when the Copy
     * button is pressed.
     */
    public interface CopyConfirmDialogCallback {
        void onClickCopyButton();
    }

    public interface DialogCloseCallback {
        void onClose();
    }
}
