/*
 * Builds a radio-list AlertDialog with OK, Cancel and an optional settings button, and passes each
 * tap to a listener. Instead of showing the dialog directly, it hands the builder to DialogManager
 * under the given id at priority level 3.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class CommonSingleChoiceItemsDialog {
    /**
     * 項目を表示するダイアログ<br>
     *
     * @param activity   指定したActivity
     * @param dialogId   DialogManagerに登録するダイアログのID
     * @param title      ダイアログに表示するテキスト。nullの場合表示しない
     * @param itemList   選択肢に表示するテキスト
     * @param index      選択されている項目のIndex
     * @param enableSubButton 設定ボタンの表示/非表示
     * @param listener   各ボタン押下時の処理を実装したListener
     */
    public void show(final Activity activity, final String dialogId, final String title, final String[] itemList, final int index, final boolean enableSubButton, final ICommonSingleChoiceItemsDialogListener listener) {
        // With a null or finishing activity nothing is built and the listener is never called.
        if (activity != null && !activity.isFinishing()) {
            //DialogManagerへの指定
            final DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            if (title != null) {
                alertDialogBuilder.setTitle(title);
            }

            // A radio tap reports its index at once without closing the dialog; the listener is
            // used in every click handler, so it must not be null.
            alertDialogBuilder.setSingleChoiceItems(itemList, index, (dialog, which) -> {
                listener.onSingleChoiceItemsClicked(which);
            });
            alertDialogBuilder.setPositiveButton(R.string.str_common_label_ok, (dialog, which) -> {
                listener.onPositiveButtonClicked();
            });

            //キャンセル処理
            alertDialogBuilder.setNegativeButton(R.string.str_common_label_cancel, (dialog, which) -> {
                listener.onNegativeButtonClicked();
            });

            //設定ボタンの表示/非表示設定
            if (enableSubButton) {
                // The neutral button exists only when enableSubButton is true; otherwise
                // onNeutralButtonClicked is never called.
                alertDialogBuilder.setNeutralButton(R.string.str_common_label_do_setting, (dialog, which) -> {
                    listener.onNeutralButtonClicked();
                });
            }

            // Nothing is shown here; the builder goes to DialogManager under dialogId.
            DialogManager.getInstance().putDialog(dialogId, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder));
        }
    }

    /**
     * 選択肢ダイアログListener
     */
    public interface ICommonSingleChoiceItemsDialogListener {
        /**
         * ラジオボタン選択時の処理
         *
         * @param which 選択されたIndex
         */
        void onSingleChoiceItemsClicked(int which);

        /**
         * OKボタン押下時の処理
         */
        void onPositiveButtonClicked();

        /**
         * キャンセルボタン押下時の処理
         */
        void onNegativeButtonClicked();

        /**
         * 設定ボタン押下時の処理
         */
        void onNeutralButtonClicked();
    }
}
