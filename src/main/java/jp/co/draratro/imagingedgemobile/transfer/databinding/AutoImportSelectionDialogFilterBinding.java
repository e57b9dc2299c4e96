/*
 * Binds the auto_import_selection_dialog_filter layout: a RadioGroup with two RadioButtons and two
 * CheckBoxes under a LinearLayout root, exposed as final fields. The inflate overloads inflate the
 * layout, attach it to a parent only on request, and hand the root to bind. bind finds the five
 * views by ID in field order, which is alphabetical rather than the order they are nested in. It
 * throws a NullPointerException naming the first ID it cannot find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AutoImportSelectionDialogFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton autoImportFilterAll;

  @NonNull
  public final RadioGroup autoImportFilterGroup;

  @NonNull
  public final RadioButton autoImportFilterPart;

  @NonNull
  public final CheckBox autoImportFilterProtected;

  @NonNull
  public final CheckBox autoImportFilterVoice;

  /**
   * The arguments go straight into fields in declaration order; the two RadioButtons and the two
   * CheckBoxes each share a type, so swapping a pair at a call would still compile.
   */
  private AutoImportSelectionDialogFilterBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton autoImportFilterAll, @NonNull RadioGroup autoImportFilterGroup,
      @NonNull RadioButton autoImportFilterPart, @NonNull CheckBox autoImportFilterProtected,
      @NonNull CheckBox autoImportFilterVoice) {
    this.rootView = rootView;
    this.autoImportFilterAll = autoImportFilterAll;
    this.autoImportFilterGroup = autoImportFilterGroup;
    this.autoImportFilterPart = autoImportFilterPart;
    this.autoImportFilterProtected = autoImportFilterProtected;
    this.autoImportFilterVoice = autoImportFilterVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoImportSelectionDialogFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ size attributes are dropped. Where the enclosing
    // container is known, pass it through the three-argument overload to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoImportSelectionDialogFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the layout's own root; attaching happens only through
    // addView below. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.auto_import_selection_dialog_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoImportSelectionDialogFilterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each lookup sets id first, so whichever view is missing, id names it when control leaves the
    // block.
    missingId: {
      id = R.id.auto_import_filter_all;
      RadioButton autoImportFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (autoImportFilterAll == null) {
        break missingId;
      }

      // The group is looked up after one of the buttons, but order does not matter, because each
      // lookup searches the whole tree below rootView.
      id = R.id.auto_import_filter_group;
      RadioGroup autoImportFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (autoImportFilterGroup == null) {
        break missingId;
      }

      id = R.id.auto_import_filter_part;
      RadioButton autoImportFilterPart = ViewBindings.findChildViewById(rootView, id);
      if (autoImportFilterPart == null) {
        break missingId;
      }

      id = R.id.auto_import_filter_protected;
      CheckBox autoImportFilterProtected = ViewBindings.findChildViewById(rootView, id);
      if (autoImportFilterProtected == null) {
        break missingId;
      }

      id = R.id.auto_import_filter_voice;
      CheckBox autoImportFilterVoice = ViewBindings.findChildViewById(rootView, id);
      if (autoImportFilterVoice == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root throws ClassCastException.
      return new AutoImportSelectionDialogFilterBinding((LinearLayout) rootView,
          autoImportFilterAll, autoImportFilterGroup, autoImportFilterPart,
          autoImportFilterProtected, autoImportFilterVoice);
    }
    // Reached only after a break, with id still set to the view that was not found; the resource
    // name makes the failure point to that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
