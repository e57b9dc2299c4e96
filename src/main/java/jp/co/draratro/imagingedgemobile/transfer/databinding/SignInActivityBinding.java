/*
 * Binds the sign_in_activity layout, whose root is a ScrollView, to two typed fields: a Button and
 * a TextView. inflate loads the layout and hands its root to bind. bind finds both children by ID
 * and throws a NullPointerException naming the first one absent, so the constructor only ever
 * receives non-null views.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class SignInActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button signInBtn;

  @NonNull
  public final TextView signInMsg;

  private SignInActivityBinding(@NonNull ScrollView rootView, @NonNull Button signInBtn,
      @NonNull TextView signInMsg) {
    this.rootView = rootView;
    this.signInBtn = signInBtn;
    this.signInMsg = signInMsg;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignInActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignInActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return this layout's root, which bind
    // requires; addView attaches it afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.sign_in_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignInActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // sign_in_btn is looked up before sign_in_msg, so when both are missing the message names
    // sign_in_btn.
    missingId: {
      id = R.id.sign_in_btn;
      Button signInBtn = ViewBindings.findChildViewById(rootView, id);
      if (signInBtn == null) {
        break missingId;
      }

      id = R.id.sign_in_msg;
      TextView signInMsg = ViewBindings.findChildViewById(rootView, id);
      if (signInMsg == null) {
        break missingId;
      }

      // The cast requires a ScrollView root and throws ClassCastException for any other view type.
      return new SignInActivityBinding((ScrollView) rootView, signInBtn, signInMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
