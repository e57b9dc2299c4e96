/*
 * Wraps the saf_guide_drive_fragment layout, whose root is a ScrollView and whose children are not
 * bound. inflate builds the view tree and hands it to bind, which only checks and casts the root.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

/** The layout binding. */
public final class SafGuideDriveFragmentBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    private SafGuideDriveFragmentBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SafGuideDriveFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SafGuideDriveFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so the parent only lends layout parameters; addView attaches
        // afterwards and needs a non-null parent.
        View root = inflater.inflate(R.layout.saf_guide_drive_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SafGuideDriveFragmentBinding bind(@NonNull View rootView) {
        // A null root throws with the message "rootView"; a root that is not a ScrollView fails at
        // the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SafGuideDriveFragmentBinding((ScrollView) rootView);
    }
}
