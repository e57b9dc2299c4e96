/*
 * Binds the delay_crop_view layout, whose FrameLayout root contains a CropFrameView and two
 * ImageViews, to final typed fields. Both inflate overloads and direct callers end in bind, which
 * looks up the three children in a fixed order and constructs the binding only when all are found;
 * otherwise it throws naming the first absent id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.CropFrameView;

/**
 * A view binding class that completes View binding of layout/delay_crop_view.xml
 */
public final class DelayCropViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Declared with the CropFrameView class, so the view under crop_frame_view must be that class
     * or a subclass.
     */
    @NonNull
    public final CropFrameView cropFrameView;

    @NonNull
    public final ImageView cropImageOriginalView;

    @NonNull
    public final ImageView cropImageThumbView;

    private DelayCropViewBinding(@NonNull FrameLayout rootView, @NonNull CropFrameView cropFrameView,
                                 @NonNull ImageView cropImageOriginalView,
                                 @NonNull ImageView cropImageThumbView) {
        this.rootView = rootView;
        this.cropFrameView = cropFrameView;
        this.cropImageOriginalView = cropImageOriginalView;
        this.cropImageThumbView = cropImageThumbView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DelayCropViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DelayCropViewBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false makes inflate return the layout root, which bind needs; parent still
        // supplies layout params, and addView below handles attaching.
        View root = inflater.inflate(R.layout.delay_crop_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DelayCropViewBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before each lookup so that, after a break, it identifies the failing
        // view.
        missingId: {
            id = R.id.crop_frame_view;
            // If the view found under this id is of another class, the assignment's implicit cast
            // throws ClassCastException instead of reaching the missing-id path.
            CropFrameView cropFrameView = ViewBindings.findChildViewById(rootView, id);
            if (cropFrameView == null) {
                break missingId;
            }

            id = R.id.crop_image_original_view;
            ImageView cropImageOriginalView = ViewBindings.findChildViewById(rootView, id);
            if (cropImageOriginalView == null) {
                break missingId;
            }

            id = R.id.crop_image_thumb_view;
            ImageView cropImageThumbView = ViewBindings.findChildViewById(rootView, id);
            if (cropImageThumbView == null) {
                break missingId;
            }

            return new DelayCropViewBinding((FrameLayout) rootView, cropFrameView,
                    cropImageOriginalView, cropImageThumbView);
        }
        // For example, a root lacking only crop_image_thumb_view passes two checks and reports
        // crop_image_thumb_view by its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
