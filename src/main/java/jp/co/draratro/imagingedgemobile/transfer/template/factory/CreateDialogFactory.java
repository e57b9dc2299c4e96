/*
 * Builds and queues a single-line title input dialog used when creating, renaming or copying a
 * caption template. show assembles the dialog through DialogBuilder, takes its input view from
 * getTitleEditText, and hands it to DialogManager under the constructor's display name at priority
 * LEVEL_4. Each edit of the title is reported through Callback.afterTextChanged, and the buttons
 * report through afterTapPositive or afterTapNegative before dismissing. In COPY_CAPTION mode the
 * prefilled title comes from Callback.getTemplateName.
 */
package jp.co.draratro.imagingedgemobile.transfer.template.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.IgnoreCarriageReturnFilter;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;
import jp.co.draratro.imagingedgemobile.transfer.template.common.EnumProcessingCategory;

public class CreateDialogFactory {
    /**
     * Maximum number of characters the length filter lets into the title field.
     */
    public static final int TITLE_MAX_LENGTH = 40;
    private String mDisplayName;
    private Activity mActivity;

    public CreateDialogFactory(Activity activity, String displayName) {
        mActivity = activity;
        mDisplayName = displayName;
    }

    /**
     * Hooks the caller supplies; getTemplateName is consulted only for COPY_CAPTION, the others
     * fire on typing and on button taps.
     */
    public interface Callback {
        String getTemplateName(String title);
        void afterTextChanged(String title);
        void afterTapPositive(CaptionTemplateDTO oldTemplate, CaptionTemplateDTO newTemplate, EnumProcessingCategory mode);
        void afterTapNegative();
    }

    public void show(final CaptionTemplateDTO dto, final EnumProcessingCategory mode, final Callback callback) {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setTitle(mActivity, R.string.str_captiontemplate_title_label);
        View inputView = getTitleEditText(dto, callback, mode);
        final EditText editText = inputView.findViewById(R.id.edit_title);
        builder.setView(inputView);
        // TITLE_EDIT shows an OK button; NEW_CREATE and COPY_CAPTION show the newly-create label.
        int positiveLabel = EnumProcessingCategory.TITLE_EDIT == mode ? android.R.string.ok : R.string.str_common_label_newly_create;
        builder.setPositiveButton(mActivity, positiveLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    // The result is always a fresh DTO: title from the field, caption carried over
                    // from the source DTO, or an empty string when there is no source or its
                    // caption is null or empty; the source itself is passed unchanged as
                    // oldTemplate.
                    CaptionTemplateDTO newDTO = new CaptionTemplateDTO();
                    String caption = "";
                    if (null != dto) {
                        caption = dto.getCaption();
                        if (TextUtils.isEmpty(caption)) {
                            // nullの場合は空文字を入れる
                            caption = "";
                        }
                    }
                    newDTO.setTitle(editText.getText().toString());
                    newDTO.setCaption(caption);
                    callback.afterTapPositive(dto, newDTO, mode);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(mActivity, android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (callback != null) {
                    callback.afterTapNegative();
                }
                dialogInterface.dismiss();
            }
        });

        builder.setShowListener(new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(Dialog dialog) {
                Button positive = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                // The button starts enabled only when a source DTO with a non-empty title exists,
                // e.g. enabled when renaming an existing template, disabled when creating from a
                // null DTO; it is set once at show time, and later edits only reach the callback.
                positive.setEnabled(null != dto && !TextUtils.isEmpty(dto.getTitle()));
                KeyboardUtil.show(mActivity, editText);
            }
        });
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }


    private View getTitleEditText(CaptionTemplateDTO dto, final Callback callback, EnumProcessingCategory mode) {
        LayoutInflater li = LayoutInflater.from(mActivity);
        View view = li.inflate(R.layout.common_dialog_input_title, null);
        final EditText editText = view.findViewById(R.id.edit_title);
        editText.setSingleLine(true);
        // Prefill happens only for a non-null DTO with a non-empty title; otherwise the field
        // starts empty.
        if (null != dto && !TextUtils.isEmpty(dto.getTitle())) {
            String title = dto.getTitle();
            // タイトルを複製操作時に変更する場合は変更後のタイトルを取得する
            if (mode == EnumProcessingCategory.COPY_CAPTION) {
                // COPY_CAPTION requires a non-null callback, which supplies the copy's title
                // derived from the original one.
                title = callback.getTemplateName(dto.getTitle());
            }

            editText.setText(title);
            // Places the cursor after the last character of the prefilled title.
            editText.setSelection(title.length());
        }
        // 文字数制限フィルター
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(TITLE_MAX_LENGTH)});
        // The watchers are attached after the prefill, so setting the initial title does not
        // trigger afterTextChanged.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (callback != null) {
                    callback.afterTextChanged(editable.toString());
                }
            }
        });
        editText.addTextChangedListener(new IgnoreCarriageReturnFilter(editText));
        return view;
    }

}
