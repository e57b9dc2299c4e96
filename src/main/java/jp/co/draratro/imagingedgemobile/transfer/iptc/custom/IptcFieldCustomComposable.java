/*
 * Turns user actions on the customization screen into calls on an IControllerOutput. The rename
 * button and the visibility checkbox forward directly. Dialog results are decoded from the
 * dialog's Bundle through IptcFieldCustomTranslater. Confirm sends the edit field's text, and
 * restore-original sends an empty name, which IptcFieldCustomInfo treats as having no custom name.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.AlertDialogFragment;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IControllerOutput;

/**
 * IPTCフィールドカスタマイズのComposable
 * <p>
 * IPTCフィールドカスタマイズ画面のユーザ操作を検知する
 */
public class IptcFieldCustomComposable extends AbstractComposable implements AlertDialogFragment.OnItemClickListener {
    private final IControllerOutput mOutput;

    public IptcFieldCustomComposable(AppCompatActivity activity, IControllerOutput output) {
        super(activity);
        mOutput = output;
    }

    @Override
    public void onItemClick(AlertDialogFragment dialogFragment, int which, Bundle param) {
        // `which` is one of the DialogInterface button constants. The neutral value is also sent
        // by the presenter's restore-default button, not only by a standard dialog button.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Cancel discards the edit: no output call is made.
                dialogFragment.getDialog().cancel();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                // Without the Bundle the tag cannot be recovered, so nothing is sent.
                if (param != null) {
                    IptcTag tag = IptcFieldCustomTranslater.translateDialogArgsToIptcTag(param);
                    // The text is read at the moment of confirmation, after the presenter's
                    // watcher has already turned newlines into spaces.
                    EditText edit = dialogFragment.getDialog().findViewById(R.id.edit_custom_field);
                    mOutput.onConfirmCustomFieldName(tag, edit.getText().toString());
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (param != null) {
                    IptcTag tag = IptcFieldCustomTranslater.translateDialogArgsToIptcTag(param);
                    // An empty name makes getCustomName return null and isOriginal return true,
                    // which restores the default label.
                    mOutput.onConfirmCustomFieldName(tag, "");
                }
                // The restore button is a view inside the custom layout rather than a dialog
                // button, so the dialog is dismissed explicitly here.
                dialogFragment.dismiss();
                break;
        }
    }

    //IPTCフィールド名変更ボタン押下時処理
    public void onClickFieldNameCustomizeButton(IptcTag iptcTag, String currentCustomName) {
        mOutput.onStartFieldNameCustomize(iptcTag, currentCustomName);
    }

    //チェックボックス押下時処理
    public void onClickVisibilityCheckButton(IptcTag iptcTag, boolean isChecked) {
        mOutput.onChangeCustomFieldVisibility(iptcTag, isChecked);
    }
}
