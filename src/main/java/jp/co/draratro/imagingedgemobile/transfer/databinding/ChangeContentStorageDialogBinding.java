/*
 * Wraps the change_content_storage_dialog resource, a ScrollView root with a RadioGroup and two
 * RadioButtons named external and internal. inflate builds the tree and delegates to bind, which
 * checks the group, then external, then internal, and builds the binding only if all three exist.
 * The buttons are found independently of the group, so bind does not check that they sit inside
 * it.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource change_content_storage_dialog.
 */
public final class ChangeContentStorageDialogBinding implements ViewBinding {
    /**
     * Typed as ScrollView so getRoot can return it without a cast; bind casts the root to
     * ScrollView only after the three lookups succeed.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RadioGroup changeStorageRadioGroup;

    @NonNull
    public final RadioButton external;

    @NonNull
    public final RadioButton internal;

    private ChangeContentStorageDialogBinding(@NonNull ScrollView rootView,
            @NonNull RadioGroup changeStorageRadioGroup,
            @NonNull RadioButton external, @NonNull RadioButton internal) {
        this.rootView = rootView;
        this.changeStorageRadioGroup = changeStorageRadioGroup;
        this.external = external;
        this.internal = internal;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ChangeContentStorageDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeContentStorageDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the tree; addView does so only when attachToParent is true,
        // which then requires a non-null parent.
        View root = inflater.inflate(R.layout.change_content_storage_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChangeContentStorageDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each id is stored before its lookup, so a break leaves id at the first of the three
        // views that was not found.
        missingId: {
            id = R.id.change_storage_radio_group;
            RadioGroup changeStorageRadioGroup = ViewBindings.findChildViewById(rootView, id);
            if (changeStorageRadioGroup == null) {
                break missingId;
            }

            id = R.id.external;
            RadioButton external = ViewBindings.findChildViewById(rootView, id);
            if (external == null) {
                break missingId;
            }

            id = R.id.internal;
            RadioButton internal = ViewBindings.findChildViewById(rootView, id);
            if (internal == null) {
                break missingId;
            }

            return new ChangeContentStorageDialogBinding((ScrollView) rootView,
                    changeStorageRadioGroup, external, internal);
        }
        // Example: if the group and external exist but internal does not, getResourceName receives
        // R.id.internal and its name ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
