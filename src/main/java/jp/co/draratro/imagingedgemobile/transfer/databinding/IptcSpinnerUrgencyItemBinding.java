/*
 * Declares the abstract binding for the urgency spinner row. It holds the spinner and the label
 * view and keeps four bindable inputs with getters. Its static inflate and bind factories all
 * resolve to R.layout.iptc_spinner_urgency_item. The generated subclass implements the setters,
 * which mark dirty bits and schedule a rebind.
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

public abstract class IptcSpinnerUrgencyItemBinding extends ViewDataBinding {
  /**
   * The subclass writes this spinner's selection back into mIptcData for mIptcTag.
   */
  @NonNull
  public final Spinner iptcSpinnerValue;

  /**
   * Label that shows the tag's custom name, or mIptcName when the custom info gives none.
   */
  @NonNull
  public final TextView iptcTagName;

  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  @Bindable
  protected IptcTag mIptcTag;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected String mIptcName;

  /**
   * The subclass passes in views already mapped from the inflated layout; _localFieldCount is the
   * number of observable fields to track.
   */
  protected IptcSpinnerUrgencyItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner iptcSpinnerValue, TextView iptcTagName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcSpinnerValue = iptcSpinnerValue;
    this.iptcTagName = iptcTagName;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind rather than touching views
   * directly.
   */
  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  public abstract void setIptcTag(@Nullable IptcTag iptcTag);

  public abstract void setIptcData(@Nullable IptcData iptcData);

  public abstract void setIptcName(@Nullable String iptcName);

  /**
   * Each getter returns whatever the last setter stored, and null before any set.
   */
  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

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

  /**
   * Uses the app-wide default binding component; attachToRoot behaves as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static IptcSpinnerUrgencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerUrgencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IptcSpinnerUrgencyItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_urgency_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcSpinnerUrgencyItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerUrgencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IptcSpinnerUrgencyItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_urgency_item, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static IptcSpinnerUrgencyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcSpinnerUrgencyItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (IptcSpinnerUrgencyItemBinding)bind(component, view, R.layout.iptc_spinner_urgency_item);
  }
}
