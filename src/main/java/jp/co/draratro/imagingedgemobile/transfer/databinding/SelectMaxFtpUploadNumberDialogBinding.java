/*
 * Binds the select_max_ftp_upload_number_dialog layout: a LinearLayout root, a RadioGroup and two
 * RadioButton fields named one and two. The inflate methods produce the tree, and bind resolves
 * maxFtpUploadNumberRadioGroup, one and two in that order. It builds the binding only if all three
 * are present, and otherwise throws with the name of the first absent id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/** The layout binding. */
public final class SelectMaxFtpUploadNumberDialogBinding implements ViewBinding {
    /**
     * The view bind received, cast to LinearLayout; getRoot returns it with that type.
     */
    @NonNull private final LinearLayout rootView;

    @NonNull public final RadioGroup maxFtpUploadNumberRadioGroup;

    @NonNull public final RadioButton one;

    @NonNull public final RadioButton two;

    private SelectMaxFtpUploadNumberDialogBinding(
            @NonNull LinearLayout rootView,
            @NonNull RadioGroup maxFtpUploadNumberRadioGroup,
            @NonNull RadioButton one,
            @NonNull RadioButton two) {
        this.rootView = rootView;
        this.maxFtpUploadNumberRadioGroup = maxFtpUploadNumberRadioGroup;
        this.one = one;
        this.two = two;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectMaxFtpUploadNumberDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectMaxFtpUploadNumberDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; addView attaches the view when attachToParent is true, so
        // that flag needs a non-null parent.
        View root = inflater.inflate(R.layout.select_max_ftp_upload_number_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectMaxFtpUploadNumberDialogBinding bind(@NonNull View rootView) {
        // If max_ftp_upload_number_radio_group is found but one is not, id is left at the id of
        // one and two is never looked up.
        int id;
        missingId:
        {
            id = R.id.max_ftp_upload_number_radio_group;
            RadioGroup maxFtpUploadNumberRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (maxFtpUploadNumberRadioGroup == null) {
                break missingId;
            }

            id = R.id.one;
            RadioButton one = ViewBindings.findChildViewById(rootView, id);
            if (one == null) {
                break missingId;
            }

            id = R.id.two;
            RadioButton two = ViewBindings.findChildViewById(rootView, id);
            if (two == null) {
                break missingId;
            }

            return new SelectMaxFtpUploadNumberDialogBinding(
                    (LinearLayout) rootView, maxFtpUploadNumberRadioGroup, one, two);
        }
        // The break lands here with id set, and getResourceName turns it into the full name used
        // in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
