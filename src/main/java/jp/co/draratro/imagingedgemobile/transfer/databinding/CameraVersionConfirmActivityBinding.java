/*
 * Binds camera_version_confirm_activity, a LinearLayout root with one required button. inflate
 * creates the tree and bind finds the button by id. A missing button makes bind throw a
 * NullPointerException naming the id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class CameraVersionConfirmActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cameraVersionConfirmNextButton;

  private CameraVersionConfirmActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button cameraVersionConfirmNextButton) {
    this.rootView = rootView;
    this.cameraVersionConfirmNextButton = cameraVersionConfirmNextButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraVersionConfirmActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraVersionConfirmActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to parent after inflation only on request, which fails when parent is
    // null.
    View root = inflater.inflate(R.layout.camera_version_confirm_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraVersionConfirmActivityBinding bind(@NonNull View rootView) {
    // With a single required view, the failure is handled inline and needs no labeled block to
    // carry the failing id.
    int id = R.id.camera_version_confirm_next_button;
    Button cameraVersionConfirmNextButton = ViewBindings.findChildViewById(rootView, id);
    if (cameraVersionConfirmNextButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a LinearLayout root, otherwise ClassCastException.
    return new CameraVersionConfirmActivityBinding((LinearLayout) rootView,
        cameraVersionConfirmNextButton);
  }
}
