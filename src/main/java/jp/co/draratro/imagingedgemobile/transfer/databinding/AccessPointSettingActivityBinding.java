/*
 * Binds the access_point_setting_activity layout, a RelativeLayout root with check boxes, layouts,
 * text views and two input fields, to typed fields. One of the fields uses the app's own
 * ExEditText class. inflate builds the tree and passes the root to bind. bind resolves ten IDs in
 * a fixed order and returns an instance only if all are present; otherwise it throws naming the
 * first missing ID. Fields are final and set once in the private constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;

public final class AccessPointSettingActivityBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as RelativeLayout for callers that need layout-specific
   * methods.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox checkPriority;

  @NonNull
  public final LinearLayout detailSettings;

  @NonNull
  public final LinearLayout linearNext;

  @NonNull
  public final LinearLayout passwordArea;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final CheckBox passwordToggle;

  @NonNull
  public final ExEditText ssidField;

  @NonNull
  public final TextView textNext;

  @NonNull
  public final TextView textPassword;

  @NonNull
  public final TextView textSsid;

  /**
   * Private so that bind is the only way in, which ensures all ten views were found before
   * construction.
   */
  private AccessPointSettingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox checkPriority, @NonNull LinearLayout detailSettings,
      @NonNull LinearLayout linearNext, @NonNull LinearLayout passwordArea,
      @NonNull EditText passwordField, @NonNull CheckBox passwordToggle,
      @NonNull ExEditText ssidField, @NonNull TextView textNext, @NonNull TextView textPassword,
      @NonNull TextView textSsid) {
    this.rootView = rootView;
    this.checkPriority = checkPriority;
    this.detailSettings = detailSettings;
    this.linearNext = linearNext;
    this.passwordArea = passwordArea;
    this.passwordField = passwordField;
    this.passwordToggle = passwordToggle;
    this.ssidField = ssidField;
    this.textNext = textNext;
    this.textPassword = textPassword;
    this.textSsid = textSsid;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessPointSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root has no parent layout params and must be added
    // to a window or container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessPointSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root that bind expects, not
    // the parent.
    View root = inflater.inflate(R.layout.access_point_setting_activity, parent, false);
    // A true attachToParent needs a non-null parent; the view is then added explicitly, after
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessPointSettingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A break leaves this block with id still naming the lookup that failed, so the throw below
    // reports it. Order matters: with both password_field and text_ssid absent, password_field is
    // reported because it is looked up first.
    missingId: {
      id = R.id.check_priority;
      CheckBox checkPriority = ViewBindings.findChildViewById(rootView, id);
      if (checkPriority == null) {
        break missingId;
      }

      id = R.id.detail_settings;
      LinearLayout detailSettings = ViewBindings.findChildViewById(rootView, id);
      if (detailSettings == null) {
        break missingId;
      }

      id = R.id.linear_next;
      LinearLayout linearNext = ViewBindings.findChildViewById(rootView, id);
      if (linearNext == null) {
        break missingId;
      }

      id = R.id.password_area;
      LinearLayout passwordArea = ViewBindings.findChildViewById(rootView, id);
      if (passwordArea == null) {
        break missingId;
      }

      id = R.id.password_field;
      EditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.password_toggle;
      CheckBox passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.ssid_field;
      // The generic lookup result is cast to ExEditText on assignment, so a view of another class
      // under this ID throws ClassCastException rather than taking the missing-view path.
      ExEditText ssidField = ViewBindings.findChildViewById(rootView, id);
      if (ssidField == null) {
        break missingId;
      }

      id = R.id.text_next;
      TextView textNext = ViewBindings.findChildViewById(rootView, id);
      if (textNext == null) {
        break missingId;
      }

      id = R.id.text_password;
      TextView textPassword = ViewBindings.findChildViewById(rootView, id);
      if (textPassword == null) {
        break missingId;
      }

      id = R.id.text_ssid;
      TextView textSsid = ViewBindings.findChildViewById(rootView, id);
      if (textSsid == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a different root type throws
      // ClassCastException here.
      return new AccessPointSettingActivityBinding((RelativeLayout) rootView, checkPriority,
          detailSettings, linearNext, passwordArea, passwordField, passwordToggle, ssidField,
          textNext, textPassword, textSsid);
    }
    // Reached only through a break; the readable resource name of the failing ID becomes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
