/*
 * Binds the image list number layout, a ConstraintLayout root with one required TextView, to a
 * typed field. inflate inflates the layout and hands the root to bind, which looks up the text
 * view and either returns the binding or throws a NullPointerException naming the missing ID.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageListDisplayNumberLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only child view bound here; a binding returned by bind always has it set.
   */
  @NonNull
  public final TextView imageListNumberTextview;

  private ImageListDisplayNumberLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView imageListNumberTextview) {
    this.rootView = rootView;
    this.imageListNumberTextview = imageListNumberTextview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListDisplayNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout_ attributes are not turned into layout params, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListDisplayNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_list_display_number_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListDisplayNumberLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.image_list_number_textview;
      TextView imageListNumberTextview = ViewBindings.findChildViewById(rootView, id);
      if (imageListNumberTextview == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after the lookup succeeds, so a root of another type
      // throws ClassCastException rather than the missing-ID error.
      return new ImageListDisplayNumberLayoutBinding((ConstraintLayout) rootView,
          imageListNumberTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
