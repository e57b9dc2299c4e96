/*
 * Declares the data-binding contract for a row showing one IPTC field: a tag-name text view, a
 * value text view, and four bindable variables (custom info, tag, data and a display name).
 * Getters return the protected fields directly. Setters are abstract so the concrete subclass can
 * mark its state dirty and schedule a rebind. The static inflate and bind helpers pass the row
 * layout resource to ViewDataBinding, using DataBindingUtil's default component unless a caller
 * supplies one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class IptcButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView iptcButtonValue;

  @NonNull
  public final TextView iptcTagName;

  /**
   * The four variable fields are protected so subclass setters can write them; each may be null,
   * and the getters return them unchanged.
   */
  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  @Bindable
  protected IptcTag mIptcTag;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected String mIptcName;

  /**
   * The local field count is forwarded to ViewDataBinding as the number of observable fields the
   * binding will track.
   */
  protected IptcButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView iptcButtonValue, TextView iptcTagName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcButtonValue = iptcButtonValue;
    this.iptcTagName = iptcTagName;
  }

  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

  public abstract void setIptcTag(@Nullable IptcTag iptcTag);

  public abstract void setIptcData(@Nullable IptcData iptcData);

  @Nullable
  public IptcTag getIptcTag() {
    return mIptcTag;
  }

  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  @Nullable
  public String getIptcName() {
    return mIptcName;
  }

  public abstract void setIptcName(@Nullable String iptcName);

  /**
   * Fills in the default component; the deprecated overload below lets a caller pass a component
   * explicitly.
   */
  @NonNull
  public static IptcButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the row layout and returns the binding attached to it, typed
    // through the explicit generic argument.
    return ViewDataBinding.<IptcButtonItemBinding>inflateInternal(inflater, R.layout.iptc_button_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and false, so the row comes back detached and the caller adds it
    // to a container.
    return ViewDataBinding.<IptcButtonItemBinding>inflateInternal(inflater, R.layout.iptc_button_item, null, false, component);
  }

  @NonNull
  public static IptcButtonItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's bind with this row's layout id, which maps an
    // already-inflated view to its binding; the cast expects that binding to be of this type.
    return (IptcButtonItemBinding)bind(component, view, R.layout.iptc_button_item);
  }
}
