/*
 * Wraps the preparation_activity layout, exposing its root RelativeLayout and two Buttons as final
 * fields. Inflation is detached, with optional attachment afterwards, and bind resolves the back
 * button before the next button, stopping at the first that is absent. The private constructor
 * runs only once both lookups succeed, so neither field can be null.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class PreparationActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button preparationBackBtn;

  @NonNull
  public final Button preparationNextBtn;

  private PreparationActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button preparationBackBtn, @NonNull Button preparationNextBtn) {
    this.rootView = rootView;
    this.preparationBackBtn = preparationBackBtn;
    this.preparationNextBtn = preparationNextBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreparationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build params from, so
    // whoever adds the root later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreparationActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.preparation_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreparationActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // For example, a layout holding only preparation_back_btn breaks out at the second check with
    // id set to preparation_next_btn.
    missingId: {
      id = R.id.preparation_back_btn;
      Button preparationBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (preparationBackBtn == null) {
        break missingId;
      }

      id = R.id.preparation_next_btn;
      Button preparationNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (preparationNextBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new PreparationActivityBinding((RelativeLayout) rootView, preparationBackBtn,
          preparationNextBtn);
    }
    // The message carries the full resource name, e.g.
    // "jp.co.draratro.imagingedgemobile.transfer:id/preparation_next_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
