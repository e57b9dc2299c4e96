/*
 * Implements the use case's output to show the rename dialog and to rebind customization info.
 * showFieldCustomizeDialog puts the tag and the current custom name in the dialog Bundle and keeps
 * the default field name in mOriginalName. When the dialog appears, the activity forwards
 * onShowDialog here. That call shows the original name in the message and connects the
 * restore-default button on every show. On the first show only, it adds a newline filter to the
 * edit field and fills in the current name. mOriginalName is shared between these two calls and is
 * held only in this object, not in the Bundle.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.AlertDialogFragment;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomActivityBinding;

/**
 * IPTCフィールドカスタマイズのPresenter
 * <p>
 * DataBindingにより画面に表示されている内容はUseCaseからの通知を元に更新される
 */
class IptcFieldCustomPresenter implements IptcFieldCustomUseCase.IUseCaseOutput {
    private final IptcCustomActivityBinding mBinding;
    private final IptcFieldCustomActivity mActivity;

    /**
     * Written in showFieldCustomizeDialog and read in onShowDialog to build the dialog's
     * explanation text.
     */
    private String mOriginalName;

    IptcFieldCustomPresenter(IptcFieldCustomActivity activity, IptcCustomActivityBinding binding) {
        mActivity = activity;

        mBinding = binding;
    }

    @Override
    public void showFieldCustomizeDialog(IptcTag iptcTag, String defaultName, String currentCustomName) {
        Bundle param = new Bundle();
        IptcFieldCustomTranslater.translateIptcTagToDialogArgs(param, iptcTag);
        IptcFieldCustomTranslater.translateCustomIptcFiledNameToDialogArgs(param, currentCustomName);

        mOriginalName = defaultName;
        // The activity is both the button listener and the show listener, so results come back
        // through IptcFieldCustomActivity.onItemClick and onShowDialog.
        new AlertDialogFragment.Builder(mActivity)
                .setTitle(R.string.str_iptc_field_settings_alias_edit_title)
                .setViewId(R.layout.iptc_field_customize_dialog)
                .setParam(param)
                .setPositiveButton(R.string.str_common_change, mActivity)
                .setNegativeButton(android.R.string.cancel, mActivity)
                .setOnShowDialogListener(mActivity)
                .show(mActivity.getSupportFragmentManager(), IptcFieldCustomActivity.TAG_DIALOG_FIELD_CUSTOMIZE);
    }

    @Override
    public void updateView(IptcFieldCustomInfo info) {
        // Rebinding the info object refreshes every view bound to it.
        mBinding.setIptcCustomInfo(info);
    }

    //カスタマイズダイアログ表示時処理
    void onShowDialog(AlertDialogFragment dialogFragment, Bundle param, boolean init) {
        //フィールド名変更ダイアログ
        if (IptcFieldCustomActivity.TAG_DIALOG_FIELD_CUSTOMIZE.equals(dialogFragment.getTag())) {
            Dialog dialog = dialogFragment.getDialog();
            //オリジナル名を説明文に表示.
            TextView message = dialog.findViewById(R.id.custom_dialog_message);
            message.setText(mActivity.getString(R.string.str_iptc_field_settings_alias_edit_detail, mOriginalName));

            //オリジナルに戻す押下
            View button_default = dialog.findViewById(R.id.button_default);
            // The Bundle travels with the button so the neutral callback can still recover the
            // tag.
            button_default.setTag(param);
            button_default.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses the activity's dialog callback with BUTTON_NEUTRAL, so the composable
                    // handles restore like any other dialog button.
                    mActivity.onItemClick(dialogFragment, DialogInterface.BUTTON_NEUTRAL, param);
                }
            });

            // On later shows the listener and text from the first show are already in place;
            // repeating this step would add a second watcher and overwrite what the user typed.
            if (!init) {
                //初回のみ
                return;
            }

            String currentCustomName = null;
            if (param != null) {
                currentCustomName = IptcFieldCustomTranslater.translateDialogArgsToCustomIptcFieldName(param);
            }

            final EditText edit = dialog.findViewById(R.id.edit_custom_field);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //改行を空白に置き換える
                    String str = s.toString();
                    if (str.contains("\n")) {
                        // setText fires afterTextChanged again, so the watcher is removed while it
                        // rewrites the text to avoid calling itself. Only "\n" triggers the
                        // rewrite, but "\r" is replaced too.
                        edit.removeTextChangedListener(this);
                        edit.setText(str.replace("\n", " ").replace("\r", " "));
                        edit.addTextChangedListener(this);
                    }
                }
            });

            // An empty field is left as it is, so an unnamed tag opens blank.
            if (!TextUtils.isEmpty(currentCustomName)) {
                //前回値をセット.
                edit.setText(currentCustomName);
            }
        }
    }
}
