/*
 * Gives typed access to the views of the content_viewer_status layout, a LinearLayout root with
 * one TextView and four ImageViews. Both inflate overloads end in bind, and bind is the only
 * caller of the private constructor, so every instance is built from a root whose five children
 * were all found. If any lookup fails, bind throws instead of returning, which is why each public
 * field can be non-null and final.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * A view binding class that completes View binding of layout/content_viewer_status.xml
 */
public final class ContentViewerStatusBinding implements ViewBinding {
    /**
     * Private; callers reach it through getRoot, which returns it as a LinearLayout rather than a
     * plain View.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView contentViewerFileName;

    @NonNull
    public final ImageView contentViewerItemProtected;

    @NonNull
    public final ImageView contentViewerItemStatus;

    @NonNull
    public final ImageView contentViewerItemVoiceTextStatus;

    @NonNull
    public final ImageView voicememoIcon;

    private ContentViewerStatusBinding(@NonNull LinearLayout rootView,
                                       @NonNull TextView contentViewerFileName,
                                       @NonNull ImageView contentViewerItemProtected,
                                       @NonNull ImageView contentViewerItemStatus,
                                       @NonNull ImageView contentViewerItemVoiceTextStatus,
                                       @NonNull ImageView voicememoIcon) {
        this.rootView = rootView;
        this.contentViewerFileName = contentViewerFileName;
        this.contentViewerItemProtected = contentViewerItemProtected;
        this.contentViewerItemStatus = contentViewerItemStatus;
        this.contentViewerItemVoiceTextStatus = contentViewerItemVoiceTextStatus;
        this.voicememoIcon = voicememoIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentViewerStatusBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentViewerStatusBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // The parent is passed only so the inflater can create fitting layout params; attach is
        // always false so inflate returns the layout root itself, not the parent, and bind
        // receives the right view. With attachToParent true, a null parent makes addView throw
        // NullPointerException.
        View root = inflater.inflate(R.layout.content_viewer_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentViewerStatusBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before the lookup, so breaking out leaves id set to the first
        // view not found, in the order checked here.
        missingId: {
            id = R.id.content_viewer_file_name;
            TextView contentViewerFileName = ViewBindings.findChildViewById(rootView, id);
            if (contentViewerFileName == null) {
                break missingId;
            }

            id = R.id.content_viewer_item_protected;
            ImageView contentViewerItemProtected = ViewBindings.findChildViewById(rootView, id);
            if (contentViewerItemProtected == null) {
                break missingId;
            }

            id = R.id.content_viewer_item_status;
            ImageView contentViewerItemStatus = ViewBindings.findChildViewById(rootView, id);
            if (contentViewerItemStatus == null) {
                break missingId;
            }

            id = R.id.content_viewer_item_voice_text_status;
            ImageView contentViewerItemVoiceTextStatus = ViewBindings.findChildViewById(rootView, id);
            if (contentViewerItemVoiceTextStatus == null) {
                break missingId;
            }

            id = R.id.voicememo_icon;
            ImageView voicememoIcon = ViewBindings.findChildViewById(rootView, id);
            if (voicememoIcon == null) {
                break missingId;
            }

            // The cast needs rootView itself to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new ContentViewerStatusBinding((LinearLayout) rootView, contentViewerFileName,
                    contentViewerItemProtected, contentViewerItemStatus,
                    contentViewerItemVoiceTextStatus, voicememoIcon);
        }
        // Example: if only the voice text status image is absent, the first three lookups pass, id
        // holds content_viewer_item_voice_text_status, and its full resource name ends the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
