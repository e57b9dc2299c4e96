/*
 * Builds two privacy policy dialogs: a prompt to confirm an updated policy, and an error notice
 * for when the policy cannot be shown. Each is queued with DialogManager under the caller's tag at
 * LEVEL_4 priority rather than shown directly. Both dialogs are non-cancelable, so the user leaves
 * them only through a button.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.content.DialogInterface;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class PpUpdateDialogUtil {
    public interface PpUpdateButtonCallback {
        void onClickNow();
        void onClickLater();
    }

    public static void showPpUpdateDialog(Activity activity, String tag, boolean isEnabledCancelButton, PpUpdateButtonCallback buttonCallback) {
        // A missing or finishing activity means no dialog is queued and no callback will fire.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);

        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_need_to_pp_confirm_description));
        builder.setCancelable(false);
        // With a cancel option, the positive label reads as confirming now and is paired with a
        // later button. Without it, a single plain confirm button remains; either way its click
        // goes to onClickNow.
        builder.setPositiveButton(activity, (isEnabledCancelButton ? R.string.str_confirm_soon : R.string.str_common_label_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buttonCallback.onClickNow();
            }
        });
        if (isEnabledCancelButton) {
            builder.setNegativeButton(activity, R.string.str_confirm_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonCallback.onClickLater();
                }
            });
        }
        DialogManager.getInstance().putDialog(tag, builder);
    }

    public static void showCantShowPpDialog(Activity activity, String tag, boolean isNetworkError, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);

        builder
                .setCancelable(false)
                .setMessage(activity, (isNetworkError ? R.string.str_err_common_network_off : R.string.str_error_pp_display_failed_offline))
                .setPositiveButton(activity, android.R.string.ok, listener);
        DialogManager.getInstance().putDialog(tag, builder);
    }
}
