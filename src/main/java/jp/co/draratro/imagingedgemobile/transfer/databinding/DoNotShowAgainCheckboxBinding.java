/*
 * Gives typed access to an inflated layout made of a FrameLayout root and one CheckBox. Both
 * inflate overloads build the view tree and pass it to bind, which also accepts a view inflated
 * elsewhere. bind looks the checkbox up by id and either returns a holder for both views or throws
 * a NullPointerException that names the missing id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class DoNotShowAgainCheckboxBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox doNotShowAgainCheckbox;

  private DoNotShowAgainCheckboxBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox doNotShowAgainCheckbox) {
    this.rootView = rootView;
    this.doNotShowAgainCheckbox = doNotShowAgainCheckbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DoNotShowAgainCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DoNotShowAgainCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root, so bind receives the
    // FrameLayout, while parent still supplies layout params. Attaching is done by hand below, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.do_not_show_again_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DoNotShowAgainCheckboxBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.do_not_show_again_checkbox;
      CheckBox doNotShowAgainCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (doNotShowAgainCheckbox == null) {
        break missingId;
      }

      // The cast runs only after the checkbox is found, and a root that is not a FrameLayout
      // throws ClassCastException.
      return new DoNotShowAgainCheckboxBinding((FrameLayout) rootView, doNotShowAgainCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
