/*
 * Binds the scan_camera_activity layout: a ConstraintLayout root with a LinearLayout, a TextView
 * and a RecyclerView that callers reach through the public final fields. Both inflate methods
 * funnel into bind, which resolves the three children by id and either returns a complete binding
 * or throws, naming the first one missing.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/** The layout binding. */
public final class ScanCameraActivityBinding implements ViewBinding {
    /**
     * Cast from the view given to bind, so the layout root must be a ConstraintLayout.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final LinearLayout cameraCaution;

    @NonNull public final TextView detailLinkText;

    @NonNull public final RecyclerView scanResultRecyclerView;

    private ScanCameraActivityBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout cameraCaution,
            @NonNull TextView detailLinkText,
            @NonNull RecyclerView scanResultRecyclerView) {
        this.rootView = rootView;
        this.cameraCaution = cameraCaution;
        this.detailLinkText = detailLinkText;
        this.scanResultRecyclerView = scanResultRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScanCameraActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScanCameraActivityBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so that attaching happens only through addView when attachToParent is
        // true; a true flag requires a non-null parent.
        View root = inflater.inflate(R.layout.scan_camera_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScanCameraActivityBinding bind(@NonNull View rootView) {
        // Each step sets id before the lookup, so a break leaves it at the child not found; if
        // camera_caution exists but detail_link_text does not, the block stops there and
        // scan_result_recycler_view is never searched.
        int id;
        missingId:
        {
            id = R.id.camera_caution;
            LinearLayout cameraCaution = ViewBindings.findChildViewById(rootView, id);
            if (cameraCaution == null) {
                break missingId;
            }

            id = R.id.detail_link_text;
            TextView detailLinkText = ViewBindings.findChildViewById(rootView, id);
            if (detailLinkText == null) {
                break missingId;
            }

            id = R.id.scan_result_recycler_view;
            RecyclerView scanResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (scanResultRecyclerView == null) {
                break missingId;
            }

            return new ScanCameraActivityBinding(
                    (ConstraintLayout) rootView, cameraCaution, detailLinkText, scanResultRecyclerView);
        }
        // The message carries the resource's full name from getResourceName rather than the bare
        // integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
