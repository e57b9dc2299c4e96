/*
 * Gives typed access to the copy_from_old_directory_activity layout, whose ScrollView root holds
 * one Button and six TextViews. Callers inflate through either inflate overload or pass an
 * existing root to bind; all paths meet in bind, which finds the seven children by id and only
 * then builds the binding through the private constructor. No instance exists with an unfound
 * view, because bind throws at the first id it cannot resolve, and the references are final, so
 * they stay tied to the same views for the binding's life.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * A view binding class that completes View binding of layout/copy_from_old_directory_activity.xml
 */
public final class CopyFromOldDirectoryActivityBinding implements ViewBinding {
    /**
     * Exposed as a ScrollView through getRoot's narrowed return type.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button copyButton;

    @NonNull
    public final TextView copyDescription;

    @NonNull
    public final TextView detailLinkText;

    @NonNull
    public final TextView newDirPathLabel;

    @NonNull
    public final TextView newDirPathText;

    @NonNull
    public final TextView oldDirPathLabel;

    @NonNull
    public final TextView oldDirPathText;

    /**
     * Private: bind has already resolved every argument, so the constructor only stores them.
     */
    private CopyFromOldDirectoryActivityBinding(@NonNull ScrollView rootView,
                                                @NonNull Button copyButton,
                                                @NonNull TextView copyDescription,
                                                @NonNull TextView detailLinkText,
                                                @NonNull TextView newDirPathLabel,
                                                @NonNull TextView newDirPathText,
                                                @NonNull TextView oldDirPathLabel,
                                                @NonNull TextView oldDirPathText) {
        this.rootView = rootView;
        this.copyButton = copyButton;
        this.copyDescription = copyDescription;
        this.detailLinkText = detailLinkText;
        this.newDirPathLabel = newDirPathLabel;
        this.newDirPathText = newDirPathText;
        this.oldDirPathLabel = oldDirPathLabel;
        this.oldDirPathText = oldDirPathText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CopyFromOldDirectoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): no layout params from a parent and no
        // attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CopyFromOldDirectoryActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // Inflating against parent with attach false yields the layout root and lets the inflater
        // size it for parent; attaching happens separately through addView, which needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.copy_from_old_directory_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CopyFromOldDirectoryActivityBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block turns every lookup failure into a single exit: id is updated before
        // each search, so on break it names the view that was not found.
        missingId: {
            id = R.id.copy_button;
            // The generic lookup is cast to the declared type, so a view under this id that is not
            // a Button throws ClassCastException rather than taking the break path.
            Button copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.copy_description;
            TextView copyDescription = ViewBindings.findChildViewById(rootView, id);
            if (copyDescription == null) {
                break missingId;
            }

            id = R.id.detail_link_text;
            TextView detailLinkText = ViewBindings.findChildViewById(rootView, id);
            if (detailLinkText == null) {
                break missingId;
            }

            id = R.id.new_dir_path_label;
            TextView newDirPathLabel = ViewBindings.findChildViewById(rootView, id);
            if (newDirPathLabel == null) {
                break missingId;
            }

            id = R.id.new_dir_path_text;
            TextView newDirPathText = ViewBindings.findChildViewById(rootView, id);
            if (newDirPathText == null) {
                break missingId;
            }

            id = R.id.old_dir_path_label;
            TextView oldDirPathLabel = ViewBindings.findChildViewById(rootView, id);
            if (oldDirPathLabel == null) {
                break missingId;
            }

            id = R.id.old_dir_path_text;
            TextView oldDirPathText = ViewBindings.findChildViewById(rootView, id);
            if (oldDirPathText == null) {
                break missingId;
            }

            return new CopyFromOldDirectoryActivityBinding((ScrollView) rootView, copyButton,
                    copyDescription, detailLinkText, newDirPathLabel, newDirPathText,
                    oldDirPathLabel, oldDirPathText);
        }
        // Example: if only old_dir_path_text is absent, the first six checks pass, the seventh
        // breaks, and the exception text ends with that id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
