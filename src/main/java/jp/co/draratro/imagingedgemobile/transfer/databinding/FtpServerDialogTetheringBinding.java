/*
 * Binds the ftp_server_dialog_tethering layout, a RelativeLayout root with one required TextView,
 * linkTetheringCannotEnabled. inflate builds the tree, and bind finds that child by id; if it is
 * absent, bind throws a NullPointerException carrying its resource name.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Ethernet Tethering view binding.
 */
public final class FtpServerDialogTetheringBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView linkTetheringCannotEnabled;

    private FtpServerDialogTetheringBinding(@NonNull RelativeLayout rootView,
                                            @NonNull TextView linkTetheringCannotEnabled) {
        this.rootView = rootView;
        this.linkTetheringCannotEnabled = linkTetheringCannotEnabled;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FtpServerDialogTetheringBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to LayoutInflater so the new root is what comes back for bind, then adds it to
     * parent itself only when attachToParent is true.
     */
    @NonNull
    public static FtpServerDialogTetheringBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.ftp_server_dialog_tethering, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With only one lookup, the labeled block either returns a binding or falls through to the
     * throw for link_tethering_cannot_enabled. The root must be a RelativeLayout, or the cast
     * throws ClassCastException.
     */
    @NonNull
    public static FtpServerDialogTetheringBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.link_tethering_cannot_enabled;
            TextView linkTetheringCannotEnabled = ViewBindings.findChildViewById(rootView, id);
            if (linkTetheringCannotEnabled == null) {
                break missingId;
            }

            return new FtpServerDialogTetheringBinding((RelativeLayout) rootView,
                    linkTetheringCannotEnabled);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
