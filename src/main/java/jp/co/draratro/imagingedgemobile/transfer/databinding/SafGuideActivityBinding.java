/*
 * Binds the saf_guide_activity layout to typed references: a RelativeLayout root holding a
 * ViewPager, a back and a next Button and a ViewPagerIndicator. Both inflate methods end in bind,
 * and callers with an already inflated tree can call bind directly. bind looks up each child by id
 * and builds the immutable holder, or throws instead of returning a partly filled binding.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ViewPagerIndicator;

/** The layout binding. */
public final class SafGuideActivityBinding implements ViewBinding {
    /**
     * Returned by getRoot; bind casts the given view to RelativeLayout, so any other root type
     * fails there with a ClassCastException.
     */
    @NonNull private final RelativeLayout rootView;

    @NonNull public final ViewPager safGuideViewPager;

    @NonNull public final Button safGuideViewPagerBackBtn;

    @NonNull public final ViewPagerIndicator safGuideViewPagerIndicator;

    @NonNull public final Button safGuideViewPagerNextBtn;

    private SafGuideActivityBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ViewPager safGuideViewPager,
            @NonNull Button safGuideViewPagerBackBtn,
            @NonNull ViewPagerIndicator safGuideViewPagerIndicator,
            @NonNull Button safGuideViewPagerNextBtn) {
        this.rootView = rootView;
        this.safGuideViewPager = safGuideViewPager;
        this.safGuideViewPagerBackBtn = safGuideViewPagerBackBtn;
        this.safGuideViewPagerIndicator = safGuideViewPagerIndicator;
        this.safGuideViewPagerNextBtn = safGuideViewPagerNextBtn;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SafGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not apply the root's XML layout parameters, and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SafGuideActivityBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the parent only supplies layout parameters; addView
        // attaches the view when attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.saf_guide_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SafGuideActivityBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it names the first child not found; if
        // both the pager and the next button are missing, the pager's id is reported.
        int id;
        missingId:
        {
            id = R.id.saf_guide_view_pager;
            ViewPager safGuideViewPager = ViewBindings.findChildViewById(rootView, id);
            if (safGuideViewPager == null) {
                break missingId;
            }

            id = R.id.saf_guide_view_pager_back_btn;
            Button safGuideViewPagerBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (safGuideViewPagerBackBtn == null) {
                break missingId;
            }

            id = R.id.saf_guide_view_pager_indicator;
            ViewPagerIndicator safGuideViewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
            if (safGuideViewPagerIndicator == null) {
                break missingId;
            }

            id = R.id.saf_guide_view_pager_next_btn;
            Button safGuideViewPagerNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (safGuideViewPagerNextBtn == null) {
                break missingId;
            }

            return new SafGuideActivityBinding(
                    (RelativeLayout) rootView,
                    safGuideViewPager,
                    safGuideViewPagerBackBtn,
                    safGuideViewPagerIndicator,
                    safGuideViewPagerNextBtn);
        }
        // Reached only by a break; getResourceName gives the full package:type/entry name used in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
