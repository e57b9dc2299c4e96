/*
 * Wraps the saf_guide_select_fragment layout, exposing only its ScrollView root. The inflate
 * methods create the tree and bind checks the root for null and casts it, with no child lookups.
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
public final class SafGuideSelectFragmentBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    private SafGuideSelectFragmentBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SafGuideSelectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SafGuideSelectFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; addView does that only when attachToParent is true, and then
        // parent must not be null.
        View root = inflater.inflate(R.layout.saf_guide_select_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SafGuideSelectFragmentBinding bind(@NonNull View rootView) {
        // Null throws a NullPointerException with the message "rootView"; a root that is not a
        // ScrollView throws at the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SafGuideSelectFragmentBinding((ScrollView) rootView);
    }
}
