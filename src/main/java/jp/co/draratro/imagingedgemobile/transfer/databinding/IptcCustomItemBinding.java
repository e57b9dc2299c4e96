/*
 * Gives typed access to the views of one iptc_custom_item row: an edit ImageButton, three
 * TextViews and a visibility CheckBox, plus four bindable variables, a String name, an
 * IptcFieldCustomInfo, an IptcFieldCustomComposable and an IptcTag. Its inflate and bind factories
 * work like those of the activity binding but use R.layout.iptc_custom_item. Its setters are
 * likewise abstract, and its getters return the protected fields, null until assigned.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

/**
 * The constructor takes the five views after the component, root and field count, in the same
 * order as the fields; all five are final and assigned only there.
 */
public abstract class IptcCustomItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton iptcCustomEditButton;
  @NonNull
  public final TextView iptcCustomName;
  @NonNull
  public final TextView iptcOriginalName;
  @NonNull
  public final TextView iptcOriginalNameMini;
  @NonNull
  public final CheckBox iptcVisibleCheck;
  /**
   * First of four bindable variables; mIptcCustomInfo and mIptcCustomController match the activity
   * binding's fields of the same names and types.
   */
  @Bindable
  protected String mIptcName;
  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;
  @Bindable
  protected IptcFieldCustomComposable mIptcCustomController;
  @Bindable
  protected IptcTag mIptcTag;
  protected IptcCustomItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton iptcCustomEditButton, TextView iptcCustomName, TextView iptcOriginalName,
      TextView iptcOriginalNameMini, CheckBox iptcVisibleCheck) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcCustomEditButton = iptcCustomEditButton;
    this.iptcCustomName = iptcCustomName;
    this.iptcOriginalName = iptcOriginalName;
    this.iptcOriginalNameMini = iptcOriginalNameMini;
    this.iptcVisibleCheck = iptcVisibleCheck;
  }

  /**
   * Abstract like every setter here: the subclass decides how the name reaches the row's views.
   * Null is allowed.
   */
  public abstract void setIptcName(@Nullable String iptcName);

  @Nullable
  public String getIptcName() {
    return mIptcName;
  }

  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  public abstract void setIptcCustomController(
      @Nullable IptcFieldCustomComposable iptcCustomController);

  @Nullable
  public IptcFieldCustomComposable getIptcCustomController() {
    return mIptcCustomController;
  }

  /**
   * Same null-accepting contract, applied to the row's IptcTag.
   */
  public abstract void setIptcTag(@Nullable IptcTag iptcTag);

  @Nullable
  public IptcTag getIptcTag() {
    return mIptcTag;
  }

  @NonNull
  public static IptcCustomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Unattached inflation, as in the activity binding: no parent and attachToRoot false.
    return ViewDataBinding.<IptcCustomItemBinding>inflateInternal(inflater, R.layout.iptc_custom_item, null, false, component);
  }

  @NonNull
  public static IptcCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IptcCustomItemBinding>inflateInternal(inflater, R.layout.iptc_custom_item, root, attachToRoot, component);
  }

  @NonNull
  public static IptcCustomItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcCustomItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id ties this binding to views inflated from iptc_custom_item.
    return (IptcCustomItemBinding)bind(component, view, R.layout.iptc_custom_item);
  }
}
