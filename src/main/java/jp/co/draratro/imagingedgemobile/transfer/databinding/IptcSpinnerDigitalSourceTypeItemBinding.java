/*
 * Declares the data-binding contract for the iptc_spinner_digital_source_type_item layout: a
 * Spinner for the value, a TextView for the tag name, and four bindable inputs. Those inputs are
 * custom info, IPTC data, a display name and an IPTC tag. The getters read the protected fields
 * directly. The setters are abstract, so a concrete subclass stores each value and schedules the
 * views to refresh. The static inflate and bind factories hand the layout ID to ViewDataBinding,
 * either with the default binding component or with one given by the caller.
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

public abstract class IptcSpinnerDigitalSourceTypeItemBinding extends ViewDataBinding {
  @NonNull
  public final Spinner iptcSpinnerValue;

  @NonNull
  public final TextView iptcTagName;

  /**
   * The fields are protected so the subclass setters can write them. Callers should change them
   * only through the setters, because writing a field directly schedules no rebind.
   */
  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected String mIptcName;

  @Bindable
  protected IptcTag mIptcTag;

  /**
   * The subclass supplies the two views it located in the inflated layout. _localFieldCount is
   * passed to ViewDataBinding unchanged.
   */
  protected IptcSpinnerDigitalSourceTypeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Spinner iptcSpinnerValue, TextView iptcTagName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcSpinnerValue = iptcSpinnerValue;
    this.iptcTagName = iptcTagName;
  }

  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

  public abstract void setIptcData(@Nullable IptcData iptcData);

  @Nullable
  public IptcTag getIptcTag() {
    return mIptcTag;
  }

  public abstract void setIptcTag(@Nullable IptcTag iptcTag);

  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  public abstract void setIptcName(@Nullable String iptcName);

  @Nullable
  public String getIptcName() {
    return mIptcName;
  }

  /**
   * Uses the component from DataBindingUtil.getDefaultComponent(), so callers that pass no
   * component all share the same one.
   */
  @NonNull
  public static IptcSpinnerDigitalSourceTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerDigitalSourceTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding.inflateInternal inflates this layout under root, attaches it when
    // attachToRoot is true, and returns the binding typed to this class.
    return ViewDataBinding.<IptcSpinnerDigitalSourceTypeItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_digital_source_type_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcSpinnerDigitalSourceTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerDigitalSourceTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is inflated without parent layout parameters and
    // left detached.
    return ViewDataBinding.<IptcSpinnerDigitalSourceTypeItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_digital_source_type_item, null, false, component);
  }

  /**
   * The view should come from this layout. bind(component, view, layoutId) is called with this
   * class's layout ID and its result is cast to this type.
   */
  public static IptcSpinnerDigitalSourceTypeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IptcSpinnerDigitalSourceTypeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (IptcSpinnerDigitalSourceTypeItemBinding)bind(component, view, R.layout.iptc_spinner_digital_source_type_item);
  }
}
