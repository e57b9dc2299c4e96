/*
 * Binds the c2pa_cert_input_password_dialog layout. inflate creates the tree, and bind picks out
 * the error text and the input field by id, raising a NullPointerException that names the first id
 * not found. The root LinearLayout doubles as the field main, so getRoot and main return the same
 * view.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class C2paCertInputPasswordDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView passwordErrorText;

  @NonNull
  public final EditText passwordInputField;

  private C2paCertInputPasswordDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout main, @NonNull TextView passwordErrorText,
      @NonNull EditText passwordInputField) {
    this.rootView = rootView;
    this.main = main;
    this.passwordErrorText = passwordErrorText;
    this.passwordInputField = passwordInputField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static C2paCertInputPasswordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static C2paCertInputPasswordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; with attachToParent true the view is added below,
    // and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.c2pa_cert_input_password_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static C2paCertInputPasswordDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The root carries this id itself and is cast directly, not searched for among its children;
      // a root that is not a LinearLayout throws ClassCastException.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.password_error_text;
      TextView passwordErrorText = ViewBindings.findChildViewById(rootView, id);
      if (passwordErrorText == null) {
        break missingId;
      }

      // Looked up after the error text, so when both are absent the error names
      // password_error_text.
      id = R.id.password_input_field;
      EditText passwordInputField = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputField == null) {
        break missingId;
      }

      return new C2paCertInputPasswordDialogBinding((LinearLayout) rootView, main,
          passwordErrorText, passwordInputField);
    }
    // Only the first missing id is reported, because the block is left at the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
