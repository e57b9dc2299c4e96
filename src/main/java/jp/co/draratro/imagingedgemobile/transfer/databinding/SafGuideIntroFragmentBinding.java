/*
 * Wraps the saf_guide_intro_fragment layout, a ScrollView root with no bound children. Both
 * inflate methods build the tree and pass it to bind, which checks the root for null and casts it.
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
public final class SafGuideIntroFragmentBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    private SafGuideIntroFragmentBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SafGuideIntroFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SafGuideIntroFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and added by addView only when attachToParent is true,
        // which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.saf_guide_intro_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SafGuideIntroFragmentBinding bind(@NonNull View rootView) {
        // Null input throws a NullPointerException with the message "rootView"; a non-ScrollView
        // root throws ClassCastException at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SafGuideIntroFragmentBinding((ScrollView) rootView);
    }
}
