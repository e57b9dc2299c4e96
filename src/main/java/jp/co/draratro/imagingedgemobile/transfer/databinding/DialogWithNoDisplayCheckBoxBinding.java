/*
 * Binds the dialog_with_no_display_check_box layout to typed fields: a LinearLayout root with a
 * message TextView and a CheckBox. inflate expands the layout detached, optionally adds it to the
 * parent, and hands the root to bind. bind looks up the two children in a fixed order and throws
 * if either is missing.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class DialogWithNoDisplayCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox dialogCheckBox;

  @NonNull
  public final TextView dialogMessage;

  private DialogWithNoDisplayCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox dialogCheckBox, @NonNull TextView dialogMessage) {
    this.rootView = rootView;
    this.dialogCheckBox = dialogCheckBox;
    this.dialogMessage = dialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWithNoDisplayCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWithNoDisplayCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_with_no_display_check_box, parent, false);
    // With attachToParent true and a null parent, this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWithNoDisplayCheckBoxBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the missing view. Lookups
    // stop at the first miss; if both views are absent, only dialog_checkBox is reported.
    int id;
    missingId: {
      id = R.id.dialog_checkBox;
      CheckBox dialogCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (dialogCheckBox == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (dialogMessage == null) {
        break missingId;
      }

      return new DialogWithNoDisplayCheckBoxBinding((LinearLayout) rootView, dialogCheckBox,
          dialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
