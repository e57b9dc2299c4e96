/*
 * Wraps the permission_check_activity layout, exposing its root RelativeLayout and eleven child
 * views as final fields. Both inflate overloads inflate the layout detached and pass the root to
 * bind, which looks up the eleven ids one after another and builds the wrapper only when all are
 * found. Any absent id ends binding with a NullPointerException that names it, so a half-filled
 * wrapper never exists.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class PermissionCheckActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView permissionCheckHeaderText;

  @NonNull
  public final Button permissionCheckOkBtn;

  /**
   * step1, step2 and step3 are typed LinearLayout, so each of those ids must sit on a
   * LinearLayout; the generic result of findChildViewById is cast when bind assigns it, and a
   * different view type throws ClassCastException.
   */
  @NonNull
  public final LinearLayout step1;

  @NonNull
  public final TextView step1Num;

  @NonNull
  public final LinearLayout step2;

  @NonNull
  public final TextView step2Num;

  @NonNull
  public final LinearLayout step3;

  @NonNull
  public final TextView step3Num;

  @NonNull
  public final TextView strOobeInitializationStep1;

  @NonNull
  public final TextView strOobeInitializationStep2;

  @NonNull
  public final TextView strOobeInitializationStep3;

  /**
   * Takes the views in the same order bind finds them; all are non-null by the time it runs, so
   * the fields need no null checks.
   */
  private PermissionCheckActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView permissionCheckHeaderText, @NonNull Button permissionCheckOkBtn,
      @NonNull LinearLayout step1, @NonNull TextView step1Num, @NonNull LinearLayout step2,
      @NonNull TextView step2Num, @NonNull LinearLayout step3, @NonNull TextView step3Num,
      @NonNull TextView strOobeInitializationStep1, @NonNull TextView strOobeInitializationStep2,
      @NonNull TextView strOobeInitializationStep3) {
    this.rootView = rootView;
    this.permissionCheckHeaderText = permissionCheckHeaderText;
    this.permissionCheckOkBtn = permissionCheckOkBtn;
    this.step1 = step1;
    this.step1Num = step1Num;
    this.step2 = step2;
    this.step2Num = step2Num;
    this.step3 = step3;
    this.step3Num = step3Num;
    this.strOobeInitializationStep1 = strOobeInitializationStep1;
    this.strOobeInitializationStep2 = strOobeInitializationStep2;
    this.strOobeInitializationStep3 = strOobeInitializationStep3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionCheckActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionCheckActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root instead of the parent, which bind
    // needs to cast to RelativeLayout.
    View root = inflater.inflate(R.layout.permission_check_activity, parent, false);
    if (attachToParent) {
      // Adding here, after inflation, is why a true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionCheckActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Order matters only for error reporting: for example, if step1 is found but step1_num is
    // absent, id still holds R.id.step1_num at the break, and that is the name thrown even if
    // later ids are absent too.
    missingId: {
      id = R.id.permission_check_header_text;
      TextView permissionCheckHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheckHeaderText == null) {
        break missingId;
      }

      id = R.id.permission_check_ok_btn;
      Button permissionCheckOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (permissionCheckOkBtn == null) {
        break missingId;
      }

      id = R.id.step1;
      LinearLayout step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.step1_num;
      TextView step1Num = ViewBindings.findChildViewById(rootView, id);
      if (step1Num == null) {
        break missingId;
      }

      id = R.id.step2;
      LinearLayout step2 = ViewBindings.findChildViewById(rootView, id);
      if (step2 == null) {
        break missingId;
      }

      id = R.id.step2_num;
      TextView step2Num = ViewBindings.findChildViewById(rootView, id);
      if (step2Num == null) {
        break missingId;
      }

      id = R.id.step3;
      LinearLayout step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.step3_num;
      TextView step3Num = ViewBindings.findChildViewById(rootView, id);
      if (step3Num == null) {
        break missingId;
      }

      id = R.id.str_oobe_initialization_step1;
      TextView strOobeInitializationStep1 = ViewBindings.findChildViewById(rootView, id);
      if (strOobeInitializationStep1 == null) {
        break missingId;
      }

      id = R.id.str_oobe_initialization_step2;
      TextView strOobeInitializationStep2 = ViewBindings.findChildViewById(rootView, id);
      if (strOobeInitializationStep2 == null) {
        break missingId;
      }

      id = R.id.str_oobe_initialization_step3;
      TextView strOobeInitializationStep3 = ViewBindings.findChildViewById(rootView, id);
      if (strOobeInitializationStep3 == null) {
        break missingId;
      }

      // Reached only after all eleven lookups return non-null views; the cast requires the
      // layout's root to be a RelativeLayout.
      return new PermissionCheckActivityBinding((RelativeLayout) rootView, permissionCheckHeaderText,
          permissionCheckOkBtn, step1, step1Num, step2, step2Num, step3, step3Num,
          strOobeInitializationStep1, strOobeInitializationStep2, strOobeInitializationStep3);
    }
    // The resource name of the first absent id, for instance the step1_num entry in the case
    // above, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
