/*
 * Wraps the captiontemplate_list_activity resource, whose root is a FrameLayout holding a
 * LinearLayout, a ListView and an included layout under sync_relative_layout. bind resolves the
 * first two directly and, for the included one, finds its root view and passes it to
 * SyncRelativeLayoutBinding.bind, storing the nested binding instead of the raw view. Callers
 * reach the included layout's views through syncRelativeLayout.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource captiontemplate_list_activity.
 */
public final class CaptiontemplateListActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout captionCreateInstructionText;

    @NonNull
    public final ListView captiontemplateList;

    @NonNull
    public final SyncRelativeLayoutBinding syncRelativeLayout;

    private CaptiontemplateListActivityBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout captionCreateInstructionText,
            @NonNull ListView captiontemplateList,
            @NonNull SyncRelativeLayoutBinding syncRelativeLayout) {
        this.rootView = rootView;
        this.captionCreateInstructionText = captionCreateInstructionText;
        this.captiontemplateList = captiontemplateList;
        this.syncRelativeLayout = syncRelativeLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptiontemplateListActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptiontemplateListActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is left to addView so the returned view stays the FrameLayout root that bind
        // casts.
        View root = inflater.inflate(R.layout.captiontemplate_list_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptiontemplateListActivityBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each id is stored before its lookup, so after a break it names the first missing view;
        // the order is caption_create_instruction_text, captiontemplate_list, then
        // sync_relative_layout.
        missingId: {
            id = R.id.caption_create_instruction_text;
            LinearLayout captionCreateInstructionText = ViewBindings.findChildViewById(rootView, id);
            if (captionCreateInstructionText == null) {
                break missingId;
            }

            id = R.id.captiontemplate_list;
            ListView captiontemplateList = ViewBindings.findChildViewById(rootView, id);
            if (captiontemplateList == null) {
                break missingId;
            }

            id = R.id.sync_relative_layout;
            // Typed as plain View because only its presence is checked here; the nested bind call
            // below decides how its contents are read.
            View syncRelativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (syncRelativeLayout == null) {
                break missingId;
            }
            // Runs only after the included root is found, so a missing sync_relative_layout is
            // reported by this method's own message.
            SyncRelativeLayoutBinding binding_syncRelativeLayout = SyncRelativeLayoutBinding.bind(syncRelativeLayout);

            return new CaptiontemplateListActivityBinding((FrameLayout) rootView,
                    captionCreateInstructionText, captiontemplateList, binding_syncRelativeLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
