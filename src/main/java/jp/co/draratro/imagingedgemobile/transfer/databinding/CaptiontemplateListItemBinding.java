/*
 * Wraps the captiontemplate_list_item resource: a LinearLayout root with a LinearLayout named
 * captiontemplate_menu and a TextView named captiontemplate_title. inflate builds the tree and
 * calls bind, which finds both children in that order, casts the root and passes all three to the
 * private constructor, or throws a NullPointerException naming the first missing id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * This class represents the layout resource captiontemplate_list_item.
 */
public final class CaptiontemplateListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout captiontemplateMenu;

    @NonNull
    public final TextView captiontemplateTitle;

    private CaptiontemplateListItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout captiontemplateMenu,
            @NonNull TextView captiontemplateTitle) {
        this.rootView = rootView;
        this.captiontemplateMenu = captiontemplateMenu;
        this.captiontemplateTitle = captiontemplateTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptiontemplateListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CaptiontemplateListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and adding manually means the return value is the item's root, which bind
        // must receive because it casts it to LinearLayout.
        View root = inflater.inflate(R.layout.captiontemplate_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CaptiontemplateListItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // id keeps the most recent lookup target, so a break leaves it at the child that was
        // absent; if the menu is missing, the title is never looked up.
        missingId: {
            id = R.id.captiontemplate_menu;
            LinearLayout captiontemplateMenu = ViewBindings.findChildViewById(rootView, id);
            if (captiontemplateMenu == null) {
                break missingId;
            }

            id = R.id.captiontemplate_title;
            TextView captiontemplateTitle = ViewBindings.findChildViewById(rootView, id);
            if (captiontemplateTitle == null) {
                break missingId;
            }

            return new CaptiontemplateListItemBinding((LinearLayout) rootView, captiontemplateMenu,
                    captiontemplateTitle);
        }
        // Example: with the menu present and the title absent, id is R.id.captiontemplate_title
        // and the message ends with that entry's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
