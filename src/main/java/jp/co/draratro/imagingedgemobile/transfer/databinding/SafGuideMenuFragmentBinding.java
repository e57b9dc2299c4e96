/*
 * Wraps the saf_guide_menu_fragment layout, exposing only its ScrollView root. inflate produces
 * the view tree and bind turns it into the binding after a null check and a cast.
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
public final class SafGuideMenuFragmentBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;

    private SafGuideMenuFragmentBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SafGuideMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SafGuideMenuFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only provides layout parameters during inflation; attaching is the separate
        // addView call, made when attachToParent is true and needing a non-null parent.
        View root = inflater.inflate(R.layout.saf_guide_menu_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SafGuideMenuFragmentBinding bind(@NonNull View rootView) {
        // A null root fails here with the message "rootView"; a root of another type fails at the
        // ScrollView cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SafGuideMenuFragmentBinding((ScrollView) rootView);
    }
}
