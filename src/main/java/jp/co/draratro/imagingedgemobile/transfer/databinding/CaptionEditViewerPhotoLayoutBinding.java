/*
 * Binds the caption_edit_viewer_photo_layout, a ConstraintLayout holding two state image views, a
 * scalable custom view, the photo image view and earlier and later buttons. It is used on its own
 * through inflate, or through bind when the activity binding finds the included layout, and in
 * both cases bind finds all six children or throws naming the first absent one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.CustomScaleView;

public final class CaptionEditViewerPhotoLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView captionEditC2paStateCr;

  @NonNull
  public final ImageView captionEditC2paStateSig;

  @NonNull
  public final CustomScaleView captionEditPhotoCustomScaleView;

  @NonNull
  public final ImageButton captionEditPhotoEarlierBtn;

  @NonNull
  public final ImageView captionEditPhotoImageView;

  @NonNull
  public final ImageButton captionEditPhotoLaterBtn;

  private CaptionEditViewerPhotoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView captionEditC2paStateCr, @NonNull ImageView captionEditC2paStateSig,
      @NonNull CustomScaleView captionEditPhotoCustomScaleView,
      @NonNull ImageButton captionEditPhotoEarlierBtn, @NonNull ImageView captionEditPhotoImageView,
      @NonNull ImageButton captionEditPhotoLaterBtn) {
    this.rootView = rootView;
    this.captionEditC2paStateCr = captionEditC2paStateCr;
    this.captionEditC2paStateSig = captionEditC2paStateSig;
    this.captionEditPhotoCustomScaleView = captionEditPhotoCustomScaleView;
    this.captionEditPhotoEarlierBtn = captionEditPhotoEarlierBtn;
    this.captionEditPhotoImageView = captionEditPhotoImageView;
    this.captionEditPhotoLaterBtn = captionEditPhotoLaterBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionEditViewerPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionEditViewerPhotoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps the returned root as the layout itself while taking layout
    // parameters from parent; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.caption_edit_viewer_photo_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All six views are required here; none is optional as in the activity binding, so a layout
   * lacking any of them cannot be bound.
   */
  @NonNull
  public static CaptionEditViewerPhotoLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Each required id is stored in id before its lookup, so the break leaves the exact id that
      // failed, e.g. caption_edit_photo_earlier_btn if only that button is absent.
      id = R.id.caption_edit_c2pa_state_cr;
      ImageView captionEditC2paStateCr = ViewBindings.findChildViewById(rootView, id);
      if (captionEditC2paStateCr == null) {
        break missingId;
      }

      id = R.id.caption_edit_c2pa_state_sig;
      ImageView captionEditC2paStateSig = ViewBindings.findChildViewById(rootView, id);
      if (captionEditC2paStateSig == null) {
        break missingId;
      }

      id = R.id.caption_edit_photo_custom_scale_view;
      // The found view is cast to CustomScaleView; a different view class under this id throws
      // ClassCastException instead of reaching the missing-view path.
      CustomScaleView captionEditPhotoCustomScaleView = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPhotoCustomScaleView == null) {
        break missingId;
      }

      id = R.id.caption_edit_photo_earlier_btn;
      ImageButton captionEditPhotoEarlierBtn = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPhotoEarlierBtn == null) {
        break missingId;
      }

      id = R.id.caption_edit_photo_image_view;
      ImageView captionEditPhotoImageView = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPhotoImageView == null) {
        break missingId;
      }

      id = R.id.caption_edit_photo_later_btn;
      ImageButton captionEditPhotoLaterBtn = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPhotoLaterBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so the included view the activity binding passes in
      // must be one.
      return new CaptionEditViewerPhotoLayoutBinding((ConstraintLayout) rootView,
          captionEditC2paStateCr, captionEditC2paStateSig, captionEditPhotoCustomScaleView,
          captionEditPhotoEarlierBtn, captionEditPhotoImageView, captionEditPhotoLaterBtn);
    }
    // Builds the error text from the resource name of the failing id, so a missing
    // caption_edit_c2pa_state_sig reports a name ending in :id/caption_edit_c2pa_state_sig.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
