/*
 * Wraps the model-release-status row layout: a Spinner, a TextView and four bindable values whose
 * setters are left abstract for a subclass. Every static inflate and bind method resolves to the
 * same layout resource. The overloads without a component pass DataBindingUtil's default component
 * to the overloads that take one. Getters return the protected fields directly, so they reflect
 * the last value set even before a binding pass has run.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcSpinnerModelReleaseStatusItemBinding extends ViewDataBinding {
  /**
   * Spinner offering the release-status choices; it is public so callers can set its adapter or
   * read its selection.
   */
  @NonNull
  public final Spinner iptcSpinnerValue;

  /**
   * Label for the field's name.
   */
  @NonNull
  public final TextView iptcTagName;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected IptcTag mIptcTag;

  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  @Bindable
  protected String mIptcName;

  /**
   * Receives views already located by the subclass. _localFieldCount is the number of observable
   * fields tracked and goes to ViewDataBinding unchanged.
   */
  protected IptcSpinnerModelReleaseStatusItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Spinner iptcSpinnerValue, TextView iptcTagName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcSpinnerValue = iptcSpinnerValue;
    this.iptcTagName = iptcTagName;
  }

  public abstract void setIptcData(@Nullable IptcData iptcData);

  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

  public abstract void setIptcTag(@Nullable IptcTag iptcTag);

  @Nullable
  public IptcTag getIptcTag() {
    return mIptcTag;
  }

  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  public abstract void setIptcName(@Nullable String iptcName);

  @Nullable
  public String getIptcName() {
    return mIptcName;
  }

  @NonNull
  public static IptcSpinnerModelReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerModelReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view itself.
    return (IptcSpinnerModelReleaseStatusItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.iptc_spinner_model_release_status_item, null, false, component);
  }

  @NonNull
  public static IptcSpinnerModelReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerModelReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the root is added to the given parent; with a null parent no
    // container layout params are applied.
    return (IptcSpinnerModelReleaseStatusItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.iptc_spinner_model_release_status_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcSpinnerModelReleaseStatusItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IptcSpinnerModelReleaseStatusItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from this layout; a binding of another type throws
    // ClassCastException.
    return (IptcSpinnerModelReleaseStatusItemBinding)bind(component, view, R.layout.iptc_spinner_model_release_status_item);
  }
}
