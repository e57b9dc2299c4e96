/*
 * Wraps the caption_template_dialog resource, whose root is a RelativeLayout holding one required
 * ListView. inflate builds the tree and delegates to bind, which looks the list up, throws a
 * NullPointerException naming the id when it is absent, and then stores the root twice: as
 * rootView for getRoot and as captionTemplateDialogRoot.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource caption_template_dialog.
 */
public final class CaptionTemplateDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ListView captionTemplateDialogList;

    @NonNull
    public final RelativeLayout captionTemplateDialogRoot;

    private CaptionTemplateDialogBinding(@NonNull RelativeLayout rootView,
            @NonNull ListView captionTemplateDialogList,
            @NonNull RelativeLayout captionTemplateDialogRoot) {
        this.rootView = rootView;
        this.captionTemplateDialogList = captionTemplateDialogList;
        this.captionTemplateDialogRoot = captionTemplateDialogRoot;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptionTemplateDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionTemplateDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the tree; only the addView below does, and only when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.caption_template_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptionTemplateDialogBinding bind(@NonNull View rootView) {
        // With a single required child there is no labeled block; the result is checked at once
        // and the id is turned into its resource name only for the error message.
        int id = R.id.caption_template_dialog_list;
        ListView captionTemplateDialogList = ViewBindings.findChildViewById(rootView, id);
        if (captionTemplateDialogList == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast runs after the list check, so a layout missing the list reports the
        // NullPointerException rather than a ClassCastException.
        RelativeLayout captionTemplateDialogRoot = (RelativeLayout) rootView;

        return new CaptionTemplateDialogBinding((RelativeLayout) rootView, captionTemplateDialogList,
                captionTemplateDialogRoot);
    }
}
