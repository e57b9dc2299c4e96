/*
 * Holds typed references to the dialog_ble_common_pending layout, a ConstraintLayout root with a
 * ProgressBar and a TextView. The inflate overloads and outside callers all obtain an instance
 * from bind, which resolves both children by id and only then calls the private constructor,
 * throwing if either is absent.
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
 * A view binding class that completes View binding of layout/dialog_ble_common_pending.xml
 */
public final class DialogBleCommonPendingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar connectingProgressBar;

    @NonNull
    public final TextView pendingTextView;

    private DialogBleCommonPendingBinding(@NonNull ConstraintLayout rootView,
                                          @NonNull ProgressBar connectingProgressBar,
                                          @NonNull TextView pendingTextView) {
        this.rootView = rootView;
        this.connectingProgressBar = connectingProgressBar;
        this.pendingTextView = pendingTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBleCommonPendingBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root is inflated without container layout params and left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBleCommonPendingBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Inflate with attach false returns the root itself; if attachToParent is true, parent
        // must be non-null for addView.
        View root = inflater.inflate(R.layout.dialog_ble_common_pending, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBleCommonPendingBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run progress bar first, then text view; id keeps the id of the last attempted
        // lookup, so a break reports the first one absent.
        missingId: {
            id = R.id.connecting_progress_bar;
            ProgressBar connectingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (connectingProgressBar == null) {
                break missingId;
            }

            id = R.id.pending_text_view;
            TextView pendingTextView = ViewBindings.findChildViewById(rootView, id);
            if (pendingTextView == null) {
                break missingId;
            }

            // rootView must itself be a ConstraintLayout, or the cast throws ClassCastException.
            return new DialogBleCommonPendingBinding((ConstraintLayout) rootView,
                    connectingProgressBar, pendingTextView);
        }
        // Example: a root holding the progress bar but no pending_text_view breaks on the second
        // check, and the message names pending_text_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
