/*
 * Builds the dialogs of the QR code reading feature as DialogBuilder objects, each with a priority
 * level, a message and button handlers, and returns them to callers in this package or, for the
 * public method, beyond it. Button presses reach the caller through the listener types declared at
 * the end. Error, result and warning factories swap a null listener for a no-op one. The share
 * target dialog wraps an AlertDialog.Builder whose single-choice list starts at the stored read
 * target, and its listener class saves the chosen target on OK before sending the share intent. A
 * few dialogs act on their own: reopening the reader, deleting the cached data or opening the
 * app's settings page.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * A Util class for Qr code dialogs.
 */
public class QrCodeDialogUtil {
    /**
     * Joined with the package name, this prefix forms the "package:<name>" URI that
     * ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's details page.
     */
    private static final String INTENT_SET_DATA_URI_PACKAGE = "package:";

    /**
     * Builds the read error dialog, with its text chosen by getErrorMessage. It does not call
     * setCancelable(false), so a cancel goes to onClickCancelButton and OK goes to
     * onClickOkButton.
     */
    static DialogBuilder createConvertFailureDialog(final Activity activity, final EnumQrCodeErrorType errorType,
                                                    QrCodeErrorDialogOnClickListener callbackListener) {
        // A null callback is replaced by a no-op listener, so both handlers below can call it
        // without a null check.
        final QrCodeErrorDialogOnClickListener listener = callbackListener != null ? callbackListener : new NonActionErrorDialogListener();

        DialogBuilder dialog = new DialogBuilder(EnumPriority.LEVEL_3);
        dialog.setMessage(getErrorMessage(errorType));
        dialog.setPositiveButton(activity, android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onClickOkButton();
            }
        }).setCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onClickCancelButton();
            }
        });
        return dialog;
    }

    /**
     * Strings come from the application instance, not an activity. INVALID_DATA and OLD_VERSION
     * give two lines: the shared read failure text, a newline, then the specific reason.
     * DUPLICATE_DATA and OVER_READING give one string, and any other type gives an empty message.
     */
    private static String getErrorMessage(final EnumQrCodeErrorType errorType) {
        Context context = ServalApplication.getInstance();

        StringBuilder sb = new StringBuilder();
        switch (errorType) {
        case INVALID_DATA:
            sb.append(context.getString(R.string.str_qr_code_read_failure))
                    .append("\n").append(context.getString(R.string.str_qr_code_err_incorrect));
            return sb.toString();
        case OLD_VERSION:
            sb.append(context.getString(R.string.str_qr_code_read_failure))
                    .append("\n").append(context.getString(R.string.str_qr_code_err_not_supported));
            return sb.toString();
        case DUPLICATE_DATA:
            return context.getString(R.string.str_qr_code_err_reload);
        case OVER_READING:
            return context.getString(R.string.str_qr_code_err_limit_over);
        default:
            return "";
        }
    }

    /**
     * Shorthand for the INVALID_DATA error dialog.
     */
    static DialogBuilder createQrReadFailedDialog(Activity activity, QrCodeErrorDialogOnClickListener callbackListener) {
        return QrCodeDialogUtil.createConvertFailureDialog(activity, EnumQrCodeErrorType.INVALID_DATA, callbackListener);
    }

    /**
     * qrCodeDataInfo must not be null, because its getters are called without a check.
     */
    static DialogBuilder createResultDialog(final Activity activity,
                                            final QrCodeDataInfo qrCodeDataInfo,
                                            QrCodeResultDialogOnClickListener callbackListener) {
        final QrCodeResultDialogOnClickListener listener = callbackListener != null ? callbackListener : new NonActionResultDialogListener();

        DialogBuilder dialog = new DialogBuilder(EnumPriority.LEVEL_4);
        // Not cancelable, so the dialog closes only through OK or Discard, and one of the two
        // listener callbacks always runs.
        dialog.setCancelable(false);
        dialog.setTitle(activity, R.string.str_qr_code_read_result_title);
        // The message alternates a label line and a value line for model name, serial number, file
        // name prefix (the description), Wi-Fi MAC and wired LAN MAC. For example, a scan with no
        // wired MAC ends with the wired LAN label followed by " - ".
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getString(R.string.str_common_label_model_name)).append("\n").append(qrCodeDataInfo.getCameraName()).append("\n")
                .append(activity.getString(R.string.str_common_label_serial_number)).append("\n").append(qrCodeDataInfo.getSerialNumber()).append("\n")
                .append(activity.getString(R.string.str_common_label_file_name_prefix)).append("\n").append(qrCodeDataInfo.getDescription()).append("\n")
                .append(activity.getString(R.string.str_ftp_server_standby_setting_radio_wifi)).append("\n")
                .append(qrCodeDataInfo.getWifiMacAddress() == null ? " - " : qrCodeDataInfo.getWifiMacAddress()).append("\n")
                .append(activity.getString(R.string.str_common_label_wired_lan)).append("\n")
                .append(qrCodeDataInfo.getWiredMacAddress() == null ? " - " : qrCodeDataInfo.getWiredMacAddress());
        dialog.setMessage(builder.toString());
        dialog.setPositiveButton(activity, android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onClickOkButton();
            }
        }).setNegativeButton(activity, R.string.str_common_discard, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onClickDiscardButton();
            }
        });
        return dialog;
    }

    /**
     * Asks to confirm discarding one read entry.
     */
    static DialogBuilder createDiscardSingleDataWarningDialog(Activity activity, QrCodeErrorDialogOnClickListener callbackListener) {
        return createDiscardWarningDialog(activity, callbackListener, R.string.str_qr_info_discard_message);
    }

    /**
     * Same warning, with the message used when quitting and discarding all data.
     */
    static DialogBuilder createDiscardAllDataWarningDialog(Activity activity, QrCodeErrorDialogOnClickListener callbackListener) {
        return createDiscardWarningDialog(activity, callbackListener, R.string.str_qr_info_discard_message_quit);
    }

    /**
     * Shared by both discard warnings. It reuses the error listener interface, mapping OK to
     * onClickOkButton and Cancel to onClickCancelButton, and it is not cancelable, so one of them
     * always fires.
     */
    private static DialogBuilder createDiscardWarningDialog(Activity activity,
                                                            QrCodeErrorDialogOnClickListener callbackListener, int messageResourceID) {
        final QrCodeErrorDialogOnClickListener listener = callbackListener != null ? callbackListener : new NonActionErrorDialogListener();

        DialogBuilder dialog = new DialogBuilder(EnumPriority.LEVEL_4);
        dialog.setCancelable(false);
        dialog.setMessage(activity, messageResourceID);
        dialog.setPositiveButton(activity, android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onClickOkButton();
            }
        }).setNegativeButton(activity, android.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onClickCancelButton();
            }
        });
        return dialog;
    }

    /**
     * callbackListener must not be null, because this factory has no no-op fallback.
     * AlertDialog.Builder is used directly for the single-choice list and is then wrapped in a
     * DialogBuilder.
     */
    static DialogBuilder createSelectShareTargetDialog(final Activity activity, final SelectShareTargetDialogOnClickListener callbackListener) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.str_qr_code_select_macaddr_title));

        // The checked item is the ordinal of the stored target, so the code treats positions in
        // qr_code_share_target and EnumTargetMacAddress ordinals as the same. For example, a
        // stored ordinal of 1 preselects the second entry.
        alertDialog.setSingleChoiceItems(activity.getResources().getStringArray(R.array.qr_code_share_target),
                ServalPreferenceUtil.getQrCodeReadTarget().ordinal(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap only records the index. Nothing is saved until OK.
                        callbackListener.onClickItem(which);
                    }
                });

        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbackListener.onClickOkButton();
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callbackListener.onClickCancelButton();
            }
        });

        DialogBuilder dialog = new DialogBuilder(EnumPriority.LEVEL_4);
        // Wrapping the prepared AlertDialog.Builder gives this dialog a LEVEL_4 priority like the
        // other DialogBuilder results.
        dialog.setAlertDialogBuiler(alertDialog);
        return dialog;
    }

    /**
     * Public, unlike the other factories. It is not cancelable, so the user must either resume
     * reading or discard the cached results.
     */
    public static DialogBuilder createContinueQrCodeReaderDialog(final Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_5);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(activity, R.string.str_macaddr_resume_description);
        dialogBuilder.setPositiveButton(activity, R.string.str_macaddr_resume_choices_read, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reopens the reader guide with true passed to createIntent, started from the
                // given activity.
                Intent intent = QrCodeReaderGuideComposable.createIntent(true);
                activity.startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton(activity, R.string.str_common_discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // データキャッシュを削除
                QrCodeReadingResultListDataController.deleteDataInfoCache();
            }
        });
        return dialogBuilder;
    }

    /**
     * Shown when camera permission is missing. OK has no listener, and the settings button sends
     * the user to this app's details page to grant it.
     */
    static DialogBuilder cameraPermissionNotGrantedDialog(final Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_permission_denied)
                .setCancelable(false)
                .setNegativeButton(activity, android.R.string.ok, null)
                .setPositiveButton(activity, R.string.str_common_label_do_setting,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Uses the application's own package name so the settings page
                                // opened is this app's page.
                                String packageName = ServalApplication.getInstance().getPackageName();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse(INTENT_SET_DATA_URI_PACKAGE + packageName));
                                activity.startActivity(intent);
                            }
                        });
        return dialogBuilder;
    }

    /**
     * A one-button notice with no callback. It is not cancelable, so OK is the only way to close
     * it.
     */
    static DialogBuilder createContinueResultListDialog(Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_macaddr_resume_description_read)
                .setCancelable(false)
                .setPositiveButton(activity, android.R.string.ok, null);

        return dialogBuilder;
    }

    /**
     * Reuses the shared one-button notice with the generic share error text.
     */
    static DialogBuilder createFailedCreateCsvFileDialog(Activity activity) {
        return createShareResultFailedDialog(activity, R.string.str_err_share);
    }

    /**
     * Same notice, with the text for when no target address is available to share.
     */
    static DialogBuilder createNoTargetAddressDialog(Activity activity) {
        return createShareResultFailedDialog(activity, R.string.str_err_share_info_no_target);
    }

    /**
     * Common shape for share failures: a priority LEVEL_3 message that can only be closed through
     * OK, with no action attached.
     */
    private static DialogBuilder createShareResultFailedDialog(Activity activity, int resId) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, resId)
                .setCancelable(false)
                .setPositiveButton(activity, android.R.string.ok, null);

        return dialogBuilder;
    }

    /**
     * The caller's listener runs on OK. It is passed straight through, so null means no action.
     */
    static DialogBuilder createSaveCacheFailedDialog(Activity activity, DialogInterface.OnClickListener listener) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_err_save_info)
                .setCancelable(false)
                .setPositiveButton(activity, android.R.string.ok, listener);

        return dialogBuilder;
    }

    /**
     * Callback contract for the read error dialog and both discard warnings.
     */
    public interface QrCodeErrorDialogOnClickListener {
        void onClickOkButton();
        void onClickCancelButton();
    }

    /**
     * Keeps the list selection for the life of the dialog. mTarget starts at the stored target's
     * ordinal, the same index the list preselects, so pressing OK without tapping an item saves
     * the current target again. Subclasses supply sendShareIntent.
     */
    public static abstract class SelectShareTargetDialogOnClickListener {
        private int mTarget = ServalPreferenceUtil.getQrCodeReadTarget().ordinal();

        SelectShareTargetDialogOnClickListener() {
        }

        void onClickItem(int target) {
            mTarget = target;
        }

        /**
         * Saves the selection first, then shares, so the preference already holds the new target
         * when sendShareIntent runs. The index maps back to an enum value through
         * values()[mTarget].
         */
        void onClickOkButton() {
            ServalPreferenceUtil.setQrCodeReadTarget(EnumTargetMacAddress.values()[mTarget]);
            sendShareIntent();
        }

        /**
         * Cancel leaves the saved preference unchanged, and the tapped index is dropped with the
         * listener.
         */
        void onClickCancelButton() {
        }

        abstract void sendShareIntent();
    }

    public interface QrCodeResultDialogOnClickListener {
        void onClickOkButton();
        void onClickDiscardButton();
    }

    /**
     * No-op listener used when a caller passes null to the error or warning factories.
     */
    private static class NonActionErrorDialogListener implements QrCodeErrorDialogOnClickListener {
        @Override
        public void onClickOkButton() {
        }

        @Override
        public void onClickCancelButton() {
        }
    }


    /**
     * No-op listener used when createResultDialog receives a null callback.
     */
    private static class NonActionResultDialogListener implements QrCodeResultDialogOnClickListener {
        @Override
        public void onClickOkButton() {
        }

        @Override
        public void onClickDiscardButton() {
        }
    }
}
