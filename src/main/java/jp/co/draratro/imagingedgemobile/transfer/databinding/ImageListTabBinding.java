/*
 * Wraps the image list tab layout, whose root is a single AppCompatTextView with no child views to
 * look up. bind only checks for null and casts, so the binding is a typed handle on that one text
 * view.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageListTabBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  private ImageListTabBinding(@NonNull AppCompatTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.image_list_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListTabBinding bind(@NonNull View rootView) {
    // Needed because nothing else touches rootView before the cast; without it a null argument
    // would pass the cast and yield a binding whose root is null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ImageListTabBinding((AppCompatTextView) rootView);
  }
}
