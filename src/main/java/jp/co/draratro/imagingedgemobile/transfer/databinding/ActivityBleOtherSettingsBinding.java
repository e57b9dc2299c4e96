/*
 * Declares the data-binding holder for the activity_ble_other_settings layout: sixteen final view
 * fields, seven LinearLayout rows and nine TextViews, filled once through the protected
 * constructor by a concrete subclass. Unlike the plain view bindings in this package, creation
 * goes through the data binding library. The inflate overloads call
 * ViewDataBinding.inflateInternal with this layout's ID, and the bind overloads call
 * ViewDataBinding.bind with it. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated component-taking variants, which do the
 * work.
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

public abstract class ActivityBleOtherSettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView autoProtectText;

  @NonNull
  public final TextView autoTargetImageText;

  @NonNull
  public final TextView autoTargetTitle;

  @NonNull
  public final TextView autoTargetVideoText;

  @NonNull
  public final TextView autoTransferText;

  @NonNull
  public final LinearLayout ftpSettingsAutoTransferTargetLinear;

  @NonNull
  public final TextView serverNumberText;

  @NonNull
  public final LinearLayout settingAutoTransferFormatLinear;

  @NonNull
  public final LinearLayout settingAutoTransferLinear;

  @NonNull
  public final LinearLayout settingAutoTransferPowerLinear;

  @NonNull
  public final LinearLayout settingAutoTransferProtectLinear;

  @NonNull
  public final LinearLayout settingAutoTransferSizeLinear;

  @NonNull
  public final LinearLayout settingServerNumberLinear;

  @NonNull
  public final TextView transferFormatText;

  @NonNull
  public final TextView transferPowerText;

  @NonNull
  public final TextView transferSizeText;

  /**
   * _bindingComponent, _root and _localFieldCount go straight to ViewDataBinding. The views after
   * them are matched by position, so two TextView arguments given in the wrong order would still
   * compile and bind the wrong views to these fields.
   */
  protected ActivityBleOtherSettingsBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull TextView autoProtectText,
      @NonNull TextView autoTargetImageText, @NonNull TextView autoTargetTitle,
      @NonNull TextView autoTargetVideoText, @NonNull TextView autoTransferText,
      @NonNull LinearLayout ftpSettingsAutoTransferTargetLinear,
      @NonNull TextView serverNumberText,
      @NonNull LinearLayout settingAutoTransferFormatLinear,
      @NonNull LinearLayout settingAutoTransferLinear,
      @NonNull LinearLayout settingAutoTransferPowerLinear,
      @NonNull LinearLayout settingAutoTransferProtectLinear,
      @NonNull LinearLayout settingAutoTransferSizeLinear,
      @NonNull LinearLayout settingServerNumberLinear, @NonNull TextView transferFormatText,
      @NonNull TextView transferPowerText, @NonNull TextView transferSizeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoProtectText = autoProtectText;
    this.autoTargetImageText = autoTargetImageText;
    this.autoTargetTitle = autoTargetTitle;
    this.autoTargetVideoText = autoTargetVideoText;
    this.autoTransferText = autoTransferText;
    this.ftpSettingsAutoTransferTargetLinear = ftpSettingsAutoTransferTargetLinear;
    this.serverNumberText = serverNumberText;
    this.settingAutoTransferFormatLinear = settingAutoTransferFormatLinear;
    this.settingAutoTransferLinear = settingAutoTransferLinear;
    this.settingAutoTransferPowerLinear = settingAutoTransferPowerLinear;
    this.settingAutoTransferProtectLinear = settingAutoTransferProtectLinear;
    this.settingAutoTransferSizeLinear = settingAutoTransferSizeLinear;
    this.settingServerNumberLinear = settingServerNumberLinear;
    this.transferFormatText = transferFormatText;
    this.transferPowerText = transferPowerText;
    this.transferSizeText = transferSizeText;
  }

  @NonNull
  public static ActivityBleOtherSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last stored, or null
    // if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBleOtherSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params for the inflated view, and it also becomes its parent when
    // attachToRoot is true. With a null root the view stays detached and its layout_ size
    // attributes are not applied.
    return ViewDataBinding.<ActivityBleOtherSettingsBinding>inflateInternal(inflater, R.layout.activity_ble_other_settings, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBleOtherSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the component overload rather than inflateInternal directly, so both parentless
    // paths share one call.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBleOtherSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is returned detached, the same as calling the four-argument
    // overload with a null root and false.
    return ViewDataBinding.<ActivityBleOtherSettingsBinding>inflateInternal(inflater, R.layout.activity_ble_other_settings, null, false, component);
  }

  @NonNull
  public static ActivityBleOtherSettingsBinding bind(@NonNull View view) {
    // view should be the root inflated from activity_ble_other_settings; the layout ID passed
    // below tells the library which binding to produce.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBleOtherSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The library call returns a ViewDataBinding; the cast narrows it to this type for callers.
    return (ActivityBleOtherSettingsBinding)bind(component, view, R.layout.activity_ble_other_settings);
  }
}
