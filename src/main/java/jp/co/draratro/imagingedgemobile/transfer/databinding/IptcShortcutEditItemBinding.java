/*
 * Binds the four required child views of the iptc_shortcut_edit_item layout, whose root is a
 * ConstraintLayout, into final fields for direct use. Both inflate overloads end in bind, which
 * looks up each child by ID in a fixed order and builds the binding only when all four are found.
 * If a child is absent, bind throws a NullPointerException that names that child's resource. A
 * parent passed to inflate supplies layout parameters during inflation, and the view is added to
 * it afterwards only on request.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IptcShortcutEditItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout editFlame;

  @NonNull
  public final ImageView iptcCustomEditButton;

  @NonNull
  public final ToggleButton iptcShortcutTagCheck;

  @NonNull
  public final TextView iptcTagName;

  /**
   * Private, so every instance comes from bind, which has already checked that each view argument
   * is non-null.
   */
  private IptcShortcutEditItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout editFlame, @NonNull ImageView iptcCustomEditButton,
      @NonNull ToggleButton iptcShortcutTagCheck, @NonNull TextView iptcTagName) {
    this.rootView = rootView;
    this.editFlame = editFlame;
    this.iptcCustomEditButton = iptcCustomEditButton;
    this.iptcShortcutTagCheck = iptcShortcutTagCheck;
    this.iptcTagName = iptcTagName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout parameters and stays
   * detached.
   */
  @NonNull
  public static IptcShortcutEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcShortcutEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView lets the parent shape the layout
    // parameters while attachment stays a separate step. attachToParent true requires a non-null
    // parent, because addView is called on it.
    View root = inflater.inflate(R.layout.iptc_shortcut_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcShortcutEditItemBinding bind(@NonNull View rootView) {
    // The first view that cannot be found ends the lookup and is reported by its ID.
    int id;
    // Each step stores the ID in id before searching, so after any break id still holds the
    // failing lookup. For example, if edit_flame is found but iptc_custom_edit_button is not, the
    // break leaves id at that button's ID, and the message names its resource.
    missingId: {
      id = R.id.edit_flame;
      FrameLayout editFlame = ViewBindings.findChildViewById(rootView, id);
      if (editFlame == null) {
        break missingId;
      }

      id = R.id.iptc_custom_edit_button;
      ImageView iptcCustomEditButton = ViewBindings.findChildViewById(rootView, id);
      if (iptcCustomEditButton == null) {
        break missingId;
      }

      id = R.id.iptc_shortcut_tag_check;
      ToggleButton iptcShortcutTagCheck = ViewBindings.findChildViewById(rootView, id);
      if (iptcShortcutTagCheck == null) {
        break missingId;
      }

      id = R.id.iptc_tag_name;
      TextView iptcTagName = ViewBindings.findChildViewById(rootView, id);
      if (iptcTagName == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a ConstraintLayout, or a ClassCastException
      // is thrown.
      return new IptcShortcutEditItemBinding((ConstraintLayout) rootView, editFlame,
          iptcCustomEditButton, iptcShortcutTagCheck, iptcTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
