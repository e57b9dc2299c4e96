/*
 * Declares the typed view fields of the c2pa_cert_info_activity layout as an abstract data-binding
 * class, leaving the binding work to a subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and every bind overload ends in
 * ViewDataBinding's static bind. The data binding library therefore builds the concrete object
 * from the layout, not this class. Overloads without a component argument substitute
 * DataBindingUtil.getDefaultComponent(), so the two-argument and four-argument forms behave the
 * same when given the default component.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public abstract class C2paCertInfoActivityBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bottomButtonView;

  @NonNull
  public final TextView certExpiredText;

  @NonNull
  public final LinearLayout certInfoView;

  @NonNull
  public final TextView deleteCertText;

  @NonNull
  public final TextView expiresDateText;

  @NonNull
  public final TextView fingerprintText;

  @NonNull
  public final TextView issuedDateText;

  @NonNull
  public final TextView issuerNameText;

  @NonNull
  public final TextView issuerOrganizationText;

  @NonNull
  public final TextView noCertText;

  @NonNull
  public final TextView selectCertText;

  @NonNull
  public final TextView subjectNameText;

  @NonNull
  public final TextView subjectOrganizationText;

  protected C2paCertInfoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bottomButtonView, TextView certExpiredText, LinearLayout certInfoView,
      TextView deleteCertText, TextView expiresDateText, TextView fingerprintText,
      TextView issuedDateText, TextView issuerNameText, TextView issuerOrganizationText,
      TextView noCertText, TextView selectCertText, TextView subjectNameText,
      TextView subjectOrganizationText) {
    // _localFieldCount tells the base class how many observable fields this binding tracks; the
    // subclass in this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomButtonView = bottomButtonView;
    this.certExpiredText = certExpiredText;
    this.certInfoView = certInfoView;
    this.deleteCertText = deleteCertText;
    this.expiresDateText = expiresDateText;
    this.fingerprintText = fingerprintText;
    this.issuedDateText = issuedDateText;
    this.issuerNameText = issuerNameText;
    this.issuerOrganizationText = issuerOrganizationText;
    this.noCertText = noCertText;
    this.selectCertText = selectCertText;
    this.subjectNameText = subjectNameText;
    this.subjectOrganizationText = subjectOrganizationText;
  }

  @NonNull
  public static C2paCertInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot goes straight to the library call, which handles attaching, unlike the
    // view-binding classes here that call addView themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C2paCertInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here is what tells the library which binding to construct; the type
    // argument only fixes the return type.
    return ViewDataBinding.<C2paCertInfoActivityBinding>inflateInternal(inflater, R.layout.c2pa_cert_info_activity, root, attachToRoot, component);
  }

  @NonNull
  public static C2paCertInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root stays detached and the caller must place it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static C2paCertInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same library path as the four-argument form, with a null root and attachToRoot false.
    return ViewDataBinding.<C2paCertInfoActivityBinding>inflateInternal(inflater, R.layout.c2pa_cert_info_activity, null, false, component);
  }

  public static C2paCertInfoActivityBinding bind(@NonNull View view) {
    // Binds a view tree that already exists instead of inflating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static C2paCertInfoActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding's static bind takes the component first and the layout id last, and its
    // result is cast down to this type.
    return (C2paCertInfoActivityBinding)bind(component, view, R.layout.c2pa_cert_info_activity);
  }
}
