/*
 * Binds the actionbar_custom_view layout, exposing its single TextView as actionBarText and its
 * LinearLayout root through getRoot. The inflate overloads inflate the layout detached, attach it
 * only when asked, then pass the root to bind. bind looks up the TextView by ID and throws a
 * NullPointerException naming that ID if it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ActionbarCustomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBarText;

  private ActionbarCustomViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBarText) {
    this.rootView = rootView;
    this.actionBarText = actionBarText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionbarCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater has nothing to build layout params from, so the root's
    // layout_ size attributes are dropped; use the three-argument overload with a parent when they
    // matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionbarCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false still lets the parent supply layout params for the root, while the
    // addView below stays the only attach step.
    View root = inflater.inflate(R.layout.actionbar_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionbarCustomViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.action_bar_text;
      TextView actionBarText = ViewBindings.findChildViewById(rootView, id);
      if (actionBarText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActionbarCustomViewBinding((LinearLayout) rootView, actionBarText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
