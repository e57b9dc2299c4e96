/*
 * Binds the select_iptc_embedding_method_dialog layout: a ScrollView root holding a RadioGroup and
 * two RadioButtons, xmp and xmpIim. The tree goes through bind whether it is inflated here or
 * passed in. bind resolves the group and both buttons by id and stores them in public final
 * fields, or throws, naming the first one it cannot find.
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

/** The layout binding. */
public final class SelectIptcEmbeddingMethodDialogBinding implements ViewBinding {
    /**
     * Exposed through getRoot as a ScrollView; the cast in bind fixes that type.
     */
    @NonNull private final ScrollView rootView;

    @NonNull public final RadioGroup radioGroup;

    @NonNull public final RadioButton xmp;

    @NonNull public final RadioButton xmpIim;

    private SelectIptcEmbeddingMethodDialogBinding(
            @NonNull ScrollView rootView,
            @NonNull RadioGroup radioGroup,
            @NonNull RadioButton xmp,
            @NonNull RadioButton xmpIim) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.xmp = xmp;
        this.xmpIim = xmpIim;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectIptcEmbeddingMethodDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectIptcEmbeddingMethodDialogBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies only layout parameters here; attaching is a separate addView call, made
        // only when attachToParent is true and then requiring a non-null parent.
        View root = inflater.inflate(R.layout.select_iptc_embedding_method_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectIptcEmbeddingMethodDialogBinding bind(@NonNull View rootView) {
        // Each child is found on its own, searching the whole tree below rootView in the order
        // radio_group, xmp, xmp_iim; a break leaves id at the first one absent.
        int id;
        missingId:
        {
            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.xmp;
            RadioButton xmp = ViewBindings.findChildViewById(rootView, id);
            if (xmp == null) {
                break missingId;
            }

            id = R.id.xmp_iim;
            RadioButton xmpIim = ViewBindings.findChildViewById(rootView, id);
            if (xmpIim == null) {
                break missingId;
            }

            return new SelectIptcEmbeddingMethodDialogBinding((ScrollView) rootView, radioGroup, xmp, xmpIim);
        }
        // id still holds the first unresolved id, and its full resource name goes into the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
