/*
 * Declares the abstract binding for the preset-title row. It exposes the row's LinearLayout and
 * the title EditText and keeps three bindable inputs with getters: IPTC data, a display name and a
 * maximum length. Its static inflate and bind factories resolve to R.layout.iptc_title_item. The
 * generated subclass implements the setters and the two-way binding of the title text.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;

public abstract class IptcTitleItemBinding extends ViewDataBinding {
  /**
   * The row's root layout, which is mapped as bindings[0] by the subclass.
   */
  @NonNull
  public final LinearLayout iptcPresetTitleGroup;

  /**
   * Editable title, bound both ways to the preset title of mIptcData.
   */
  @NonNull
  public final EditText iptcTitleValue;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected String mIptcName;

  /**
   * Maximum number of characters the subclass applies to the title field.
   */
  @Bindable
  protected int mIptcLength;

  /**
   * The subclass passes in views already mapped from the inflated layout; _localFieldCount is the
   * number of observable fields to track.
   */
  protected IptcTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout iptcPresetTitleGroup, EditText iptcTitleValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcPresetTitleGroup = iptcPresetTitleGroup;
    this.iptcTitleValue = iptcTitleValue;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind.
   */
  public abstract void setIptcData(@Nullable IptcData iptcData);

  public abstract void setIptcName(@Nullable String iptcName);

  public abstract void setIptcLength(int iptcLength);

  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

  @Nullable
  public String getIptcName() {
    return mIptcName;
  }

  /**
   * Returns the last length set, or the int default 0 before any set.
   */
  public int getIptcLength() {
    return mIptcLength;
  }

  /**
   * Uses the app-wide default binding component; attachToRoot behaves as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static IptcTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IptcTitleItemBinding>inflateInternal(inflater, R.layout.iptc_title_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IptcTitleItemBinding>inflateInternal(inflater, R.layout.iptc_title_item, null, false, component);
  }

  /**
   * Wraps a view that is already inflated from this layout instead of inflating a new one.
   */
  @NonNull
  public static IptcTitleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcTitleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (IptcTitleItemBinding)bind(component, view, R.layout.iptc_title_item);
  }
}
