/*
 * Wraps the ftp_setting_selection_dialog_spinner_dropdown layout, a LinearLayout root holding one
 * CheckedTextView, which gives a typed handle to one dropdown row. Both inflate overloads call
 * bind, which finds that view by id or throws a NullPointerException naming the id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * {@link ViewBinding} class for {@link R.layout#ftp_setting_selection_dialog_spinner_dropdown}.
 */
public final class FtpSettingSelectionDialogSpinnerDropdownBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * Typed as CheckedTextView, so the layout must put spinner_dropdown on that class or a
     * subclass of it, or the cast in bind fails.
     */
    @NonNull public final CheckedTextView spinnerDropdown;

    @Override
    @NonNull public LinearLayout getRoot() {
        return this.rootView;
    }

    private FtpSettingSelectionDialogSpinnerDropdownBinding(@NonNull LinearLayout rootView, @NonNull CheckedTextView spinnerDropdown) {
        this.rootView = rootView;
        this.spinnerDropdown = spinnerDropdown;
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent gives the row layout parameters without attaching it; addView below
        // attaches it only on request, and throws if the parent is null.
        View root = inflater.inflate(R.layout.ftp_setting_selection_dialog_spinner_dropdown, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FtpSettingSelectionDialogSpinnerDropdownBinding bind(@NonNull View rootView) {
        CheckedTextView spinnerDropdown = (CheckedTextView) ViewBindings.findChildViewById(rootView, R.id.spinner_dropdown);
        if (spinnerDropdown != null) {
            // The root is cast to LinearLayout only after the child is found, so a root of another
            // class fails here with ClassCastException.
            return new FtpSettingSelectionDialogSpinnerDropdownBinding((LinearLayout) rootView, spinnerDropdown);
        }
        // Reached only when no view with the id spinner_dropdown exists under rootView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.spinner_dropdown)));
    }
}
