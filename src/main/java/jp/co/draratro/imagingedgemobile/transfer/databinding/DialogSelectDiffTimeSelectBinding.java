/*
 * Holds typed references to the views of the dialog_select_diff_time_select layout. The root is a
 * LinearLayout holding a scroll area, a description text and a radio group with four import-range
 * buttons. Both inflate overloads expand the layout without attaching it, then pass the layout
 * root to bind. bind looks up each required child by id and either builds the instance or throws.
 * The fields are final and set once in the private constructor, so a binding always refers to the
 * view tree it was created from.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class DialogSelectDiffTimeSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView descriptionScroll;

  @NonNull
  public final RadioButton import24hButton;

  @NonNull
  public final RadioButton import3hButton;

  @NonNull
  public final RadioButton import6hButton;

  @NonNull
  public final RadioButton importAllButton;

  @NonNull
  public final TextView selectDescription;

  @NonNull
  public final RadioGroup selectionGroup;

  private DialogSelectDiffTimeSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView descriptionScroll, @NonNull RadioButton import24hButton,
      @NonNull RadioButton import3hButton, @NonNull RadioButton import6hButton,
      @NonNull RadioButton importAllButton, @NonNull TextView selectDescription,
      @NonNull RadioGroup selectionGroup) {
    this.rootView = rootView;
    this.descriptionScroll = descriptionScroll;
    this.import24hButton = import24hButton;
    this.import3hButton = import3hButton;
    this.import6hButton = import6hButton;
    this.importAllButton = importAllButton;
    this.selectDescription = selectDescription;
    this.selectionGroup = selectionGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectDiffTimeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectDiffTimeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent only supplies
    // layout params. Inflating this way returns the layout's own root rather than the parent,
    // which is what bind must receive; attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_select_diff_time_select, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException. The
      // one-argument inflate passes null with false, so it never reaches this line.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectDiffTimeSelectBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the first
    // view not found, letting the error message name it.
    int id;
    missingId: {
      id = R.id.description_scroll;
      ScrollView descriptionScroll = ViewBindings.findChildViewById(rootView, id);
      if (descriptionScroll == null) {
        break missingId;
      }

      id = R.id.import_24h_button;
      RadioButton import24hButton = ViewBindings.findChildViewById(rootView, id);
      if (import24hButton == null) {
        break missingId;
      }

      id = R.id.import_3h_button;
      RadioButton import3hButton = ViewBindings.findChildViewById(rootView, id);
      if (import3hButton == null) {
        break missingId;
      }

      id = R.id.import_6h_button;
      RadioButton import6hButton = ViewBindings.findChildViewById(rootView, id);
      if (import6hButton == null) {
        break missingId;
      }

      id = R.id.import_all_button;
      RadioButton importAllButton = ViewBindings.findChildViewById(rootView, id);
      if (importAllButton == null) {
        break missingId;
      }

      id = R.id.select_description;
      TextView selectDescription = ViewBindings.findChildViewById(rootView, id);
      if (selectDescription == null) {
        break missingId;
      }

      id = R.id.selection_group;
      RadioGroup selectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectionGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is some other view type than LinearLayout.
      return new DialogSelectDiffTimeSelectBinding((LinearLayout) rootView, descriptionScroll,
          import24hButton, import3hButton, import6hButton, importAllButton, selectDescription,
          selectionGroup);
    }
    // Reached only through a break. getResourceName turns the numeric id back into its full
    // resource name for the message; for example, a missing radio group yields a name ending in
    // id/selection_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
