/*
 * Gives typed access to the iptc_shortcut_edit_category_item layout, a ConstraintLayout root
 * holding one tag-name TextView. bind finds that TextView by id and returns the binding. If the
 * TextView is absent, bind throws a NullPointerException with the id's resource name.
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

public final class IptcShortcutEditCategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView iptcTagName;

  private IptcShortcutEditCategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView iptcTagName) {
    this.rootView = rootView;
    this.iptcTagName = iptcTagName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcShortcutEditCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcShortcutEditCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent only lends layout parameters. attachToParent true adds it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.iptc_shortcut_edit_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcShortcutEditCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here means the tag-name view was missing, and id still holds
    // its value for the message.
    missingId: {
      id = R.id.iptc_tag_name;
      TextView iptcTagName = ViewBindings.findChildViewById(rootView, id);
      if (iptcTagName == null) {
        break missingId;
      }

      return new IptcShortcutEditCategoryItemBinding((ConstraintLayout) rootView, iptcTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
