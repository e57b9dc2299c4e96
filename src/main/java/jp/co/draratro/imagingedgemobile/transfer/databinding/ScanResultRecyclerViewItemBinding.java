/*
 * Holds the views of one scan_result_recycler_view_item layout: a ConstraintLayout root with an
 * ImageView and two TextViews, detectDeviceNameTextView and paringLabel. The three-argument
 * inflate takes an optional parent, inflates detached, adds the view if asked and calls bind. bind
 * finds each child by id and builds the binding, or throws on the first id it cannot find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/** The layout binding. */
public final class ScanResultRecyclerViewItemBinding implements ViewBinding {
    /**
     * bind casts its argument to ConstraintLayout and stores that same object here.
     */
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ImageView cameraIconImageView;

    @NonNull public final TextView detectDeviceNameTextView;

    @NonNull public final TextView paringLabel;

    private ScanResultRecyclerViewItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView cameraIconImageView,
            @NonNull TextView detectDeviceNameTextView,
            @NonNull TextView paringLabel) {
        this.rootView = rootView;
        this.cameraIconImageView = cameraIconImageView;
        this.detectDeviceNameTextView = detectDeviceNameTextView;
        this.paringLabel = paringLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScanResultRecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScanResultRecyclerViewItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; addView attaches the view when attachToParent
        // is true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.scan_result_recycler_view_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScanResultRecyclerViewItemBinding bind(@NonNull View rootView) {
        // Lookups run in the order camera_icon_image_view, detect_device_name_text_view,
        // paring_label; id is reassigned before each, so a break leaves the id of the first child
        // missing in that order.
        int id;
        missingId:
        {
            id = R.id.camera_icon_image_view;
            ImageView cameraIconImageView = ViewBindings.findChildViewById(rootView, id);
            if (cameraIconImageView == null) {
                break missingId;
            }

            id = R.id.detect_device_name_text_view;
            TextView detectDeviceNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (detectDeviceNameTextView == null) {
                break missingId;
            }

            id = R.id.paring_label;
            TextView paringLabel = ViewBindings.findChildViewById(rootView, id);
            if (paringLabel == null) {
                break missingId;
            }

            return new ScanResultRecyclerViewItemBinding(
                    (ConstraintLayout) rootView, cameraIconImageView, detectDeviceNameTextView, paringLabel);
        }
        // Reached only through a break; the id becomes its full resource name so the
        // NullPointerException message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
