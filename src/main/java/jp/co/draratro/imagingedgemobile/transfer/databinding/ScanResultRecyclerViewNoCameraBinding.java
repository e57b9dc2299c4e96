/*
 * Binds the scan_result_recycler_view_no_camera layout, a FrameLayout root with one TextView,
 * detectDeviceNameTextView. inflate produces the tree and bind resolves the single child. The id
 * it looks up is the same detect_device_name_text_view used by the item layout binding.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/** The layout binding. */
public final class ScanResultRecyclerViewNoCameraBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;

    @NonNull public final TextView detectDeviceNameTextView;

    private ScanResultRecyclerViewNoCameraBinding(
            @NonNull FrameLayout rootView, @NonNull TextView detectDeviceNameTextView) {
        this.rootView = rootView;
        this.detectDeviceNameTextView = detectDeviceNameTextView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ScanResultRecyclerViewNoCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScanResultRecyclerViewNoCameraBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; addView attaches it only when attachToParent is true, and then parent
        // must not be null.
        View root = inflater.inflate(R.layout.scan_result_recycler_view_no_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScanResultRecyclerViewNoCameraBinding bind(@NonNull View rootView) {
        // With a single lookup, id can only hold detect_device_name_text_view when the break
        // fires, so that is the name the exception reports.
        int id;
        missingId:
        {
            id = R.id.detect_device_name_text_view;
            TextView detectDeviceNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (detectDeviceNameTextView == null) {
                break missingId;
            }

            // The root must be a FrameLayout or this cast throws ClassCastException.
            return new ScanResultRecyclerViewNoCameraBinding((FrameLayout) rootView, detectDeviceNameTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
