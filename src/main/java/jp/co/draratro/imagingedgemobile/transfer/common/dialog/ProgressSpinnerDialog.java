package jp.co.draratro.imagingedgemobile.transfer.common.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Spinner dialog that is queued through DialogManager instead of being built directly. show and
 * dismiss find the same dialog by its deleteKey.
 */
public class ProgressSpinnerDialog extends AlertDialog {
    /**
     * A constructor.
     *
     * @param context Object of the {@link Context} class
     */
    public ProgressSpinnerDialog(Context context) {
        super(context);
    }

    /**
     * A constructor with a theme.
     *
     * @param context Object of the {@link Context} class
     * @param themeResId Theme ID
     */
    public ProgressSpinnerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Displays the AlertDialog with the specified title and message.
     *
     * @param context Context
     * @param title Title of the dialog box
     * @param message Message of the dialog box
     * @param deleteKey Key used to handle deletion
     * @param listener Listener to receive DialogInterface.OnCancelListener.
     */
    public static void show(Context context,
                            CharSequence title,
                            CharSequence message,
                            String deleteKey,
                            DialogInterface.OnCancelListener listener) {
        // Cancelability follows the listener. With no listener the dialog is not cancelable and
        // gets no Cancel button.
        show(context, title, message, deleteKey, listener != null, listener);
    }

    /**
     * Displays the AlertDialog with the specified title and message.
     *
     * @param context Context
     * @param title Title of the dialog box
     * @param message Message of the dialog box
     * @param deleteKey Key used to handle deletion
     * @param cancelable Whether or not the dialog should be cancelable using the back button.
     * @param listener Listener to receive DialogInterface.OnCancelListener.
     */
    public static void show(Context context,
                            CharSequence title,
                            CharSequence message,
                            String deleteKey,
                            boolean cancelable,
                            DialogInterface.OnCancelListener listener) {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setTitle(title);
        // The Cancel button is added only when there is a listener to notify.
        if (listener != null) {
            builder.setCancelListener(listener);
            builder.setNegativeButton(context, android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel() rather than dismiss(), so the button triggers the cancel listener
                    // just as the back button does.
                    dialog.cancel();
                }
            });
        }

        builder.setCancelable(cancelable);

        LayoutInflater inflater = LayoutInflater.from(context);
        // A null root is acceptable because the dialog supplies the parent for this view, which is
        // why the lint warning is suppressed.
        @SuppressLint("InflateParams")
        View progressSpinnerDialogLayout = inflater.inflate(R.layout.progress_spinner_dialog, null, false);
        TextView progressMessage = progressSpinnerDialogLayout.findViewById(R.id.progress_message);
        progressMessage.setText(message);
        builder.setView(progressSpinnerDialogLayout);
        // dismiss(String) must be given this same key to remove the dialog.
        builder.setDeleteKey(deleteKey);
        DialogManager.getInstance().putDialog(null, builder);
    }

    /**
     * Handles deletion.
     *
     * @param deleteKey Key of the dialog to delete
     */
    public static void dismiss(String deleteKey) {
        // Removes the dialog that show queued under this key.
        DialogManager.getInstance().delete(null, deleteKey);
    }
}
