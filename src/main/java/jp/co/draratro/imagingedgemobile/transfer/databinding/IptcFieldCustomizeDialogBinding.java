/*
 * View binding for the field-customize dialog layout: a ScrollView root holding a default-button
 * TextView, a message TextView and an EditText. bind looks up the three children by id in a fixed
 * order and returns a binding only when all are found. inflate creates the layout, optionally adds
 * it to the parent, and then binds it.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IptcFieldCustomizeDialogBinding implements ViewBinding {
    @NonNull
    public final TextView buttonDefault;
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView customDialogMessage;
    @NonNull
    public final EditText editCustomField;

    private IptcFieldCustomizeDialogBinding(@NonNull final ScrollView rootView, @NonNull final TextView buttonDefault, @NonNull final TextView customDialogMessage, @NonNull final EditText editCustomField
    ) {
        this.rootView = rootView;
        this.buttonDefault = buttonDefault;
        this.customDialogMessage = customDialogMessage;
        this.editCustomField = editCustomField;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static IptcFieldCustomizeDialogBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IptcFieldCustomizeDialogBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // The layout is inflated unattached so the parent only supplies layout params. It is added
        // explicitly afterwards, so when attachToParent is true the parent must be non-null.
        final View root = inflater.inflate(R.layout.iptc_field_customize_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IptcFieldCustomizeDialogBinding bind(@NonNull final View rootView) {
        // viewId always holds the id being looked up. After a break out of missingId, it names the
        // first view that was not found.
        int viewId;
        missingId:
        {
            viewId = R.id.button_default;
            final TextView buttonDefault = ViewBindings.findChildViewById(rootView, viewId);
            if (buttonDefault == null) {
                break missingId;
            }

            viewId = R.id.custom_dialog_message;
            final TextView customDialogMessage = ViewBindings.findChildViewById(rootView, viewId);
            if (customDialogMessage == null) {
                break missingId;
            }

            viewId = R.id.edit_custom_field;
            final EditText editCustomField = ViewBindings.findChildViewById(rootView, viewId);
            if (editCustomField == null) {
                break missingId;
            }

            // The root is cast to ScrollView, so a view of any other type throws
            // ClassCastException here.
            return new IptcFieldCustomizeDialogBinding((ScrollView) rootView, buttonDefault, customDialogMessage, editCustomField
            );
        }
        // The error names the missing resource. For example, with only the message view absent,
        // the exception reports the custom_dialog_message id.
        final String resourceName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
