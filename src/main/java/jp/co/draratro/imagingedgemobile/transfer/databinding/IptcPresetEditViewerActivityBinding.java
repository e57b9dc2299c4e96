/*
 * Declares the binding for the iptc_preset_edit_viewer_activity layout: two views fixed at
 * construction, a RecyclerView and a PredictionBar, and two bindable variables, the IptcData and
 * the IptcFieldCustomInfo. Subclasses implement the setters and keep the protected fields current,
 * and the getters return those fields. Every static inflate and bind overload resolves to the
 * library's inflateInternal or bind with this layout's id. The default component is used when none
 * is given.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcPresetEditViewerActivityBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView iptcEditRecyclerview;

  @NonNull
  public final PredictionBar iptcPredictionBar;

  @Bindable
  protected IptcData mIptcData;

  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The two views are
   * passed in by the subclass, which has already collected them from the inflated tree.
   */
  protected IptcPresetEditViewerActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView iptcEditRecyclerview, PredictionBar iptcPredictionBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcEditRecyclerview = iptcEditRecyclerview;
    this.iptcPredictionBar = iptcPredictionBar;
  }

  public abstract void setIptcData(@Nullable IptcData iptcData);

  @Nullable
  public IptcData getIptcData() {
    return mIptcData;
  }

  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  @NonNull
  public static IptcPresetEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcPresetEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding the data binding library
    // maps to it, cast to this type.
    return ViewDataBinding.<IptcPresetEditViewerActivityBinding>inflateInternal(inflater, R.layout.iptc_preset_edit_viewer_activity, root, attachToRoot, component);
  }

  @NonNull
  public static IptcPresetEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcPresetEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IptcPresetEditViewerActivityBinding>inflateInternal(inflater, R.layout.iptc_preset_edit_viewer_activity, null, false, component);
  }

  public static IptcPresetEditViewerActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IptcPresetEditViewerActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return (IptcPresetEditViewerActivityBinding)bind(component, view, R.layout.iptc_preset_edit_viewer_activity);
  }
}
