/*
 * Builds a dialog for picking one caption template from a list and hands it to DialogManager under
 * a tag at LEVEL_3 priority. When the dialog is shown, the list rows are built fresh as unchecked
 * CaptionTemplateItem copies and the OK button is disabled. The first pick enables OK and records
 * the row index in mListIndex, a field shared by the row-click path and the radio-button path. OK
 * passes that template's caption to the Callback, and Cancel reports the cancel.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

/**
 * 定型文リスト選択ダイアログを作成するクラス。
 */
public class CaptionTemplateDialogFactory {

    /**
     * Receives the chosen template's caption when OK is tapped, or a notice that Cancel was
     * tapped.
     */
    public interface Callback {
        void afterTapPositive(String caption);

        void afterTapNegative();
    }

    /**
     * Lets either pick path enable the OK button without knowing the dialog.
     */
    private interface ListAdapterCallback {
        void onListItemClicked();
    }

    /**
     * このクラスを使用しているActivity。
     */
    private Activity mActivity;
    /**
     * 表示するキャプションテンプレートのリスト。
     */
    private List<CaptionTemplateDTO> mCaptionTemplateList;
    /**
     * リストがタップされたときのインデックス。
     */
    private int mListIndex = 0;

    /**
     * コンストラクタ
     *
     * @param activity            Activity
     * @param captionTemplateList キャプションテンプレートのリスト
     */
    public CaptionTemplateDialogFactory(Activity activity, List<CaptionTemplateDTO> captionTemplateList) {
        mActivity = activity;
        mCaptionTemplateList = captionTemplateList;
    }
    /**
     * 定型文リスト選択ダイアログを表示します。
     * @param callback コールバック
     * @param tag タグ
     */
    public void showCaptionTemplateListDialog(final Callback callback, String tag) {
        // The layout is inflated once for each call, and the show listener below captures it to
        // fill its list.
        final View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.caption_template_dialog, (ViewGroup) mActivity.findViewById(R.id.caption_template_dialog_root));

        final DialogBuilder.OnShowListener showListener = new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(Dialog dialog) {
                // Only an AlertDialog exposes its positive button here; for any other Dialog type
                // the list is not filled.
                if (dialog instanceof AlertDialog) {
                    final Button positiveButton = ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE);
                    // OK stays disabled until a row is picked in this showing, so it cannot be
                    // pressed before any selection.
                    positiveButton.setEnabled(false);
                    setCaptionTemplateList(layout, new ListAdapterCallback() {
                        @Override
                        public void onListItemClicked() {
                            positiveButton.setEnabled(true);
                        }
                    });
                }
            }
        };
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setView(layout)
                .setPositiveButton(mActivity,
                        android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    // mListIndex holds the index from whichever pick path ran
                                    // last. For example, picking the third row stores 2, and OK
                                    // returns the third template's caption. The caption is read
                                    // only when a callback exists.
                                    String caption = mCaptionTemplateList.get(mListIndex).getCaption();
                                    callback.afterTapPositive(caption);
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(mActivity,
                        android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.afterTapNegative();
                                }
                                dialog.dismiss();
                            }
                        })
                .setShowListener(showListener);
        // The builder is handed to DialogManager under the tag; nothing in this method shows the
        // dialog directly.
        DialogManager.getInstance().putDialog(tag, builder);
    }

    /**
     * リストの作成。
     * 一覧表示の準備。
     * @param inflateView DialogViewの要素
     * @param listAdapterCallback ListAdapterのコールバック
     */
    private void setCaptionTemplateList(final View inflateView, final ListAdapterCallback listAdapterCallback) {
        final ListView listView = (ListView) inflateView.findViewById(R.id.caption_template_dialog_list);
        // Each DTO is copied into a new item with its checked flag cleared, so no radio button
        // starts selected.
        final List<CaptionTemplateItem> list = new ArrayList<>(mCaptionTemplateList.size());
        for (CaptionTemplateDTO captionTemplateDTO : mCaptionTemplateList) {
            CaptionTemplateItem item = new CaptionTemplateItem(captionTemplateDTO);
            item.setChecked(false);
            list.add(item);
        }
        final CaptionTemplateDialogListAdaptor adaptor = new CaptionTemplateDialogListAdaptor(mActivity, list);
        // This is the radio-button path. The adaptor has already moved the check mark; here the
        // pick enables OK and stores the reported index.
        adaptor.setCallback(new CaptionTemplateDialogListAdaptor.Callback() {
            @Override
            public void onClick(final int index) {
                if (listAdapterCallback != null) {
                    listAdapterCallback.onListItemClicked();
                }
                mListIndex = index;
            }
        });
        // Single choice mode lets the ListView track one selected row alongside the items' own
        // checked flags.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (listAdapterCallback != null) {
                    listAdapterCallback.onListItemClicked();
                }

                // This is the row-click path. ArrayAdapter's getItemId returns the position, so
                // the row whose position equals id is checked and recorded, and every other item
                // is unchecked.
                for (int i = 0; i < adaptor.getCount(); i++) {
                    final CaptionTemplateItem item = adaptor.getItem(i);
                    if (adaptor.getItemId(i) == id) {
                        if (item != null) {
                            item.setChecked(true);
                        }
                        mListIndex = i;
                    } else if (item != null) {
                        item.setChecked(false);
                    }
                }
                // Redraws the rows so the radio buttons show the updated checked flags.
                adaptor.notifyDataSetChanged();
            }
        });
        // The adapter is attached last, after both pick paths have been wired.
        listView.setAdapter(adaptor);
    }
}
