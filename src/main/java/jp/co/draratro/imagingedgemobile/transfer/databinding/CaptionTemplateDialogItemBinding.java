/*
 * Wraps the caption_template_dialog_item resource, a LinearLayout root holding a preview TextView,
 * a RadioButton and a title TextView. The inflate overloads build the tree and call bind, which
 * resolves the three children in that order, then casts the root and hands all four to the private
 * constructor. The root has no separate public field here; it is reachable only through getRoot.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource caption_template_dialog_item.
 */
public final class CaptionTemplateDialogItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView captionTemplateDialogPreview;

    @NonNull
    public final RadioButton captionTemplateDialogSelected;

    @NonNull
    public final TextView captionTemplateDialogTitle;

    private CaptionTemplateDialogItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView captionTemplateDialogPreview,
            @NonNull RadioButton captionTemplateDialogSelected,
            @NonNull TextView captionTemplateDialogTitle) {
        this.rootView = rootView;
        this.captionTemplateDialogPreview = captionTemplateDialogPreview;
        this.captionTemplateDialogSelected = captionTemplateDialogSelected;
        this.captionTemplateDialogTitle = captionTemplateDialogTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptionTemplateDialogItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Shorthand for the three-argument form with no parent and no attachment; the caller must
        // place getRoot() in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptionTemplateDialogItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is never passed to the inflater; attaching through addView instead keeps
        // the return value the item root, which bind needs because it casts that view to
        // LinearLayout.
        View root = inflater.inflate(R.layout.caption_template_dialog_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptionTemplateDialogItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // id is assigned before each lookup, so when a break leaves the block it holds the id of
        // the first child that was not found; later children are not looked up at all.
        missingId: {
            id = R.id.caption_template_dialog_preview;
            TextView captionTemplateDialogPreview = ViewBindings.findChildViewById(rootView, id);
            if (captionTemplateDialogPreview == null) {
                break missingId;
            }

            id = R.id.caption_template_dialog_selected;
            RadioButton captionTemplateDialogSelected = ViewBindings.findChildViewById(rootView, id);
            if (captionTemplateDialogSelected == null) {
                break missingId;
            }

            id = R.id.caption_template_dialog_title;
            TextView captionTemplateDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionTemplateDialogTitle == null) {
                break missingId;
            }

            // The LinearLayout cast happens only after all three children are found, so a missing
            // child is reported as NullPointerException even when the root has the wrong type.
            return new CaptionTemplateDialogItemBinding((LinearLayout) rootView,
                    captionTemplateDialogPreview, captionTemplateDialogSelected,
                    captionTemplateDialogTitle);
        }
        // Example: preview found but the RadioButton absent leaves id at
        // R.id.caption_template_dialog_selected, and that entry's resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
