/*
 * Gives typed access to one iptc_shortcut_display_item view: a ConstraintLayout root with three
 * TextViews for category name, index and tag name. inflate builds the tree unattached and passes
 * it to bind. bind looks the TextViews up in a fixed order and returns the binding only if all
 * three exist.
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

public final class IptcShortcutDisplayItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iptcShortcutCategoryName;

  @NonNull
  public final TextView iptcShortcutIndex;

  @NonNull
  public final TextView iptcShortcutTagName;

  private IptcShortcutDisplayItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView iptcShortcutCategoryName, @NonNull TextView iptcShortcutIndex,
      @NonNull TextView iptcShortcutTagName) {
    this.rootView = rootView;
    this.iptcShortcutCategoryName = iptcShortcutCategoryName;
    this.iptcShortcutIndex = iptcShortcutIndex;
    this.iptcShortcutTagName = iptcShortcutTagName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcShortcutDisplayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcShortcutDisplayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout parameters. The view is attached afterwards only if
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.iptc_shortcut_display_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcShortcutDisplayItemBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block by break skips the return, and id then names the view not found.
    missingId: {
      id = R.id.iptc_shortcut_category_name;
      TextView iptcShortcutCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (iptcShortcutCategoryName == null) {
        break missingId;
      }

      id = R.id.iptc_shortcut_index;
      TextView iptcShortcutIndex = ViewBindings.findChildViewById(rootView, id);
      if (iptcShortcutIndex == null) {
        break missingId;
      }

      id = R.id.iptc_shortcut_tag_name;
      TextView iptcShortcutTagName = ViewBindings.findChildViewById(rootView, id);
      if (iptcShortcutTagName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. A root that is not a ConstraintLayout fails
      // the cast.
      return new IptcShortcutDisplayItemBinding((ConstraintLayout) rootView,
          iptcShortcutCategoryName, iptcShortcutIndex, iptcShortcutTagName);
    }
    // The message carries the resource name of the missing id. For example, it gives the index
    // view's name when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
