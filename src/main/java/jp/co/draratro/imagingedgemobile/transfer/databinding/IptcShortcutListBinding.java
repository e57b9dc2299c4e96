/*
 * Wraps the iptc_shortcut_list layout, whose root view is itself a RecyclerView and has no child
 * views to look up. The inflate overloads inflate the layout, optionally attach it, and pass it to
 * bind, which only checks for null and casts.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IptcShortcutListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private IptcShortcutListBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcShortcutListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcShortcutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attachment happens through addView, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.iptc_shortcut_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcShortcutListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView fails this cast with a ClassCastException.
    return new IptcShortcutListBinding((RecyclerView) rootView);
  }
}
