/*
 * Wraps the ftp_setting_selection_dialog_spinner_item layout, a LinearLayout root holding one
 * TextView, which gives a typed handle to one spinner item. Both inflate overloads call bind,
 * which finds the view by id or throws a NullPointerException naming the id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * {@link ViewBinding} class for {@link R.layout#ftp_setting_selection_dialog_spinner_item}.
 */
public final class FtpSettingSelectionDialogSpinnerItemBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * Typed as TextView, so bind accepts any subclass of TextView under the spinner_item id.
     */
    @NonNull public final TextView spinnerItem;

    @Override
    @NonNull public LinearLayout getRoot() {
        return this.rootView;
    }

    private FtpSettingSelectionDialogSpinnerItemBinding(@NonNull LinearLayout rootView, @NonNull TextView spinnerItem) {
        this.rootView = rootView;
        this.spinnerItem = spinnerItem;
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout parameters; with attachToParent true, the addView
        // below attaches the root, and a null parent makes it throw.
        View root = inflater.inflate(R.layout.ftp_setting_selection_dialog_spinner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerItemBinding bind(@NonNull View rootView) {
        TextView spinnerItem = (TextView) ViewBindings.findChildViewById(rootView, R.id.spinner_item);
        if (spinnerItem != null) {
            // The LinearLayout cast is applied only after the child is found, so a root of the
            // wrong class throws ClassCastException instead.
            return new FtpSettingSelectionDialogSpinnerItemBinding((LinearLayout) rootView, spinnerItem);
        }
        // getResourceName puts the full resource name of spinner_item into the message for a
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.spinner_item)));
    }
}
