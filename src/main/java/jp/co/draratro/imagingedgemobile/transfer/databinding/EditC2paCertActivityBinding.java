/*
 * Declares typed handles for the C2PA certificate settings views: three ConstraintLayout rows, two
 * SwitchCompat toggles and three TextViews. The class is abstract, and its static inflate and bind
 * methods hand the layout id to ViewDataBinding, which inflates or scans the views and returns the
 * concrete binding for that layout. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads that take one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public abstract class EditC2paCertActivityBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat addTimestampSwitch;

  @NonNull
  public final ConstraintLayout addTimestampView;

  @NonNull
  public final TextView c2paCertText;

  @NonNull
  public final TextView c2paCertTitle;

  @NonNull
  public final ConstraintLayout c2paCertView;

  @NonNull
  public final TextView digitalSignatureNoCertText;

  @NonNull
  public final SwitchCompat digitalSignatureSwitch;

  @NonNull
  public final ConstraintLayout digitalSignatureView;

  /**
   * The base class gets the component, the root and the number of observable fields to track. Each
   * view argument is kept unchanged in the matching final field, and a subclass must pass them in
   * this parameter order.
   */
  protected EditC2paCertActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull SwitchCompat addTimestampSwitch, @NonNull ConstraintLayout addTimestampView,
      @NonNull TextView c2paCertText, @NonNull TextView c2paCertTitle,
      @NonNull ConstraintLayout c2paCertView, @NonNull TextView digitalSignatureNoCertText,
      @NonNull SwitchCompat digitalSignatureSwitch, @NonNull ConstraintLayout digitalSignatureView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTimestampSwitch = addTimestampSwitch;
    this.addTimestampView = addTimestampView;
    this.c2paCertText = c2paCertText;
    this.c2paCertTitle = c2paCertTitle;
    this.c2paCertView = c2paCertView;
    this.digitalSignatureNoCertText = digitalSignatureNoCertText;
    this.digitalSignatureSwitch = digitalSignatureSwitch;
    this.digitalSignatureView = digitalSignatureView;
  }

  @NonNull
  public static EditC2paCertActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditC2paCertActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This overload serves every attach-aware variant. The layout id selects what to inflate and
    // which binding comes back, and root supplies layout params even when attachToRoot is false.
    return ViewDataBinding.<EditC2paCertActivityBinding>inflateInternal(inflater, R.layout.edit_c2pa_cert_activity, root, attachToRoot, component);
  }

  @NonNull
  public static EditC2paCertActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditC2paCertActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree is detached and the root's XML layout params are not
    // applied.
    return ViewDataBinding.<EditC2paCertActivityBinding>inflateInternal(inflater, R.layout.edit_c2pa_cert_activity, null, false, component);
  }

  public static EditC2paCertActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditC2paCertActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for this layout id from a view that is already inflated, and the cast
    // narrows the ViewDataBinding result to this type.
    return (EditC2paCertActivityBinding)bind(component, view, R.layout.edit_c2pa_cert_activity);
  }
}
