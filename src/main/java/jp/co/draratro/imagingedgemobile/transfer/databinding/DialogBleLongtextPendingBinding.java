/*
 * Provides typed access to the dialog_ble_longtext_pending layout, a ConstraintLayout root with a
 * ProgressBar and a TextView. Every instance comes from bind, reached directly or through the
 * inflate overloads, and bind constructs it only after finding both children, so the final fields
 * are never null.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * A view binding class that completes View binding of layout/dialog_ble_longtext_pending.xml
 */
public final class DialogBleLongtextPendingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar connectingProgressBar;

    @NonNull
    public final TextView pendingLongtextView;

    private DialogBleLongtextPendingBinding(@NonNull ConstraintLayout rootView,
                                            @NonNull ProgressBar connectingProgressBar,
                                            @NonNull TextView pendingLongtextView) {
        this.rootView = rootView;
        this.connectingProgressBar = connectingProgressBar;
        this.pendingLongtextView = pendingLongtextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBleLongtextPendingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent: no container layout params, no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBleLongtextPendingBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Keeps attach false so the returned view is this layout's root rather than parent;
        // addView then attaches it, needing a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_ble_longtext_pending, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBleLongtextPendingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This id name is also looked up by the dialog_ble_common_pending binding; the search
            // runs only under rootView, so it resolves to this layout's progress bar.
            id = R.id.connecting_progress_bar;
            ProgressBar connectingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (connectingProgressBar == null) {
                break missingId;
            }

            id = R.id.pending_longtext_view;
            TextView pendingLongtextView = ViewBindings.findChildViewById(rootView, id);
            if (pendingLongtextView == null) {
                break missingId;
            }

            // The cast requires a ConstraintLayout root; otherwise ClassCastException is thrown.
            return new DialogBleLongtextPendingBinding((ConstraintLayout) rootView,
                    connectingProgressBar, pendingLongtextView);
        }
        // Reached only on a break; for example, a missing pending_longtext_view leaves id equal to
        // R.id.pending_longtext_view, whose full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
