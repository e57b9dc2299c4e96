/*
 * Binds the ap_list_recycler_description layout, exposing its one TextView as descriptionText
 * under a RelativeLayout root. The inflate overloads inflate the layout detached, attach it only
 * when asked, then call bind. bind finds the text by ID and throws a NullPointerException naming
 * the ID if it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ApListRecyclerDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionText;

  private ApListRecyclerDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApListRecyclerDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ size attributes are not turned into layout params; pass
    // the parent through the three-argument overload when those sizes matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApListRecyclerDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToRoot is false, so the parent can build the root's
    // layout params.
    View root = inflater.inflate(R.layout.ap_list_recycler_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApListRecyclerDescriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.description_text;
      // The search stays inside rootView's children, so another layout that uses description_text
      // does not interfere.
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ApListRecyclerDescriptionBinding((RelativeLayout) rootView, descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
