/*
 * Binds the linkage screen layout, a RelativeLayout root with four text views and an OK button, to
 * typed final fields. inflate inflates the layout and passes the root to bind, which looks up the
 * five views in declaration order. It constructs the binding only if all are present; the first
 * missing view ends the lookup and is reported by resource name in a NullPointerException. The
 * binding keeps only these view references.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImagingEdgeLinkageActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView creatorsAppLink;

  @NonNull
  public final TextView ieMobileCameraIntroduction;

  @NonNull
  public final TextView ieMobileIntroduction;

  @NonNull
  public final TextView imagingEdgeAppLink;

  @NonNull
  public final Button imagingEdgeLinkageOkBtn;

  /**
   * Four parameters share the TextView type, so reordering them in bind's call would compile yet
   * point fields at the wrong text views; only bind calls this.
   */
  private ImagingEdgeLinkageActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView creatorsAppLink, @NonNull TextView ieMobileCameraIntroduction,
      @NonNull TextView ieMobileIntroduction, @NonNull TextView imagingEdgeAppLink,
      @NonNull Button imagingEdgeLinkageOkBtn) {
    this.rootView = rootView;
    this.creatorsAppLink = creatorsAppLink;
    this.ieMobileCameraIntroduction = ieMobileCameraIntroduction;
    this.ieMobileIntroduction = ieMobileIntroduction;
    this.imagingEdgeAppLink = imagingEdgeAppLink;
    this.imagingEdgeLinkageOkBtn = imagingEdgeLinkageOkBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagingEdgeLinkageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagingEdgeLinkageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the parent so the root gets layout params of the parent's type, while attaching is
    // left to addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.imaging_edge_linkage_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagingEdgeLinkageActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // If creators_app_link and the OK button are both absent, the error names creators_app_link,
      // the first ID checked.
      id = R.id.creators_app_link;
      TextView creatorsAppLink = ViewBindings.findChildViewById(rootView, id);
      if (creatorsAppLink == null) {
        break missingId;
      }

      id = R.id.ie_mobile_camera_introduction;
      TextView ieMobileCameraIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (ieMobileCameraIntroduction == null) {
        break missingId;
      }

      id = R.id.ie_mobile_introduction;
      TextView ieMobileIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (ieMobileIntroduction == null) {
        break missingId;
      }

      id = R.id.imaging_edge_app_link;
      TextView imagingEdgeAppLink = ViewBindings.findChildViewById(rootView, id);
      if (imagingEdgeAppLink == null) {
        break missingId;
      }

      id = R.id.imaging_edge_linkage_ok_btn;
      // Assigned as Button, so the element with this ID must be a Button or subclass, or this
      // assignment throws ClassCastException.
      Button imagingEdgeLinkageOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (imagingEdgeLinkageOkBtn == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all five lookups succeed, so a wrong root type
      // fails with ClassCastException, not the missing-ID message.
      return new ImagingEdgeLinkageActivityBinding((RelativeLayout) rootView, creatorsAppLink,
          ieMobileCameraIntroduction, ieMobileIntroduction, imagingEdgeAppLink,
          imagingEdgeLinkageOkBtn);
    }
    // getResourceName yields the ID's full package:type/entry name for the message, and throws
    // Resources.NotFoundException itself if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
