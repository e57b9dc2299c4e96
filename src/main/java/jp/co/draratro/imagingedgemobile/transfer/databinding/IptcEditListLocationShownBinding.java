/*
 * Declares the data binding for one "location shown" entry of the IPTC edit list. It holds seven
 * included field-row bindings, the list-number text view, the remove button and three bindable
 * variables: the IPTC data, the custom field info and the entry index. The setters are abstract,
 * so the concrete subclass records which variable changed and schedules a rebind, while the
 * getters only read the protected fields. The static inflate and bind helpers create or attach an
 * instance for layout iptc_edit_list_location_shown, and the shorter overloads pass the default
 * binding component.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcEditListLocationShownBinding extends ViewDataBinding {
  @NonNull
  public final IptcEditAdapterItemBinding iptcIcLocationShownCity;

  @NonNull
  public final IptcEditAdapterItemBinding iptcIcLocationShownCountry;

  /**
   * The country code row uses a spinner item binding instead of the plain text row the other
   * location fields use.
   */
  @NonNull
  public final IptcSpinnerLocationShownCountryCodeItemBinding iptcIcLocationShownCountryCode;

  /**
   * The location id row is the only one using the multi-line item binding.
   */
  @NonNull
  public final IptcEditAdapterMultiLineItemBinding iptcIcLocationShownLocationId;

  @NonNull
  public final IptcEditAdapterItemBinding iptcIcLocationShownState;

  @NonNull
  public final IptcEditAdapterItemBinding iptcIcLocationShownSublocation;

  @NonNull
  public final IptcEditAdapterItemBinding iptcIcLocationShownWorldRegion;

  @NonNull
  public final TextView locationShownListNo;

  @NonNull
  public final ImageButton removeLocationShownListBtn;

  /**
   * Holds whatever was last passed to setIptcData, and may be null. The subclass forwards it
   * unchanged to all seven rows.
   */
  @Bindable
  @Nullable
  protected IptcData mIptcData;

  @Bindable
  @Nullable
  protected IptcFieldCustomInfo mIptcCustomInfo;

  /**
   * Stays 0 until setIndex is called, and the subclass forwards it to every row.
   */
  @Bindable
  protected int mIndex;

  /**
   * Only stores views the subclass has already located. _localFieldCount goes to the base class,
   * which uses it to size its tracking of observed fields.
   */
  protected IptcEditListLocationShownBinding(Object _bindingComponent, View _root,
      int _localFieldCount, IptcEditAdapterItemBinding iptcIcLocationShownCity,
      IptcEditAdapterItemBinding iptcIcLocationShownCountry,
      IptcSpinnerLocationShownCountryCodeItemBinding iptcIcLocationShownCountryCode,
      IptcEditAdapterMultiLineItemBinding iptcIcLocationShownLocationId,
      IptcEditAdapterItemBinding iptcIcLocationShownState,
      IptcEditAdapterItemBinding iptcIcLocationShownSublocation,
      IptcEditAdapterItemBinding iptcIcLocationShownWorldRegion, TextView locationShownListNo,
      ImageButton removeLocationShownListBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iptcIcLocationShownCity = iptcIcLocationShownCity;
    this.iptcIcLocationShownCountry = iptcIcLocationShownCountry;
    this.iptcIcLocationShownCountryCode = iptcIcLocationShownCountryCode;
    this.iptcIcLocationShownLocationId = iptcIcLocationShownLocationId;
    this.iptcIcLocationShownState = iptcIcLocationShownState;
    this.iptcIcLocationShownSublocation = iptcIcLocationShownSublocation;
    this.iptcIcLocationShownWorldRegion = iptcIcLocationShownWorldRegion;
    this.locationShownListNo = locationShownListNo;
    this.removeLocationShownListBtn = removeLocationShownListBtn;
  }

  /**
   * Implementations must mark this variable dirty and request a rebind, or the rows keep showing
   * the old data.
   */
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

  public abstract void setIndex(int index);

  public int getIndex() {
    return mIndex;
  }

  /**
   * Inflates the layout under root. attachToRoot decides whether the new view is added to root or
   * only sized against it.
   */
  @NonNull
  public static IptcEditListLocationShownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Kept for callers that supply their own binding component, which may be null.
   */
  @NonNull
  @Deprecated
  public static IptcEditListLocationShownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<IptcEditListLocationShownBinding>inflateInternal(inflater, R.layout.iptc_edit_list_location_shown, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and no attaching, so the caller must add the returned root view
   * somewhere itself.
   */
  @NonNull
  public static IptcEditListLocationShownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IptcEditListLocationShownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<IptcEditListLocationShownBinding>inflateInternal(inflater, R.layout.iptc_edit_list_location_shown, null, false, bindingComponent);
  }

  /**
   * The view must be the root of an inflated iptc_edit_list_location_shown layout. The result is
   * cast to this type.
   */
  public static IptcEditListLocationShownBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IptcEditListLocationShownBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (IptcEditListLocationShownBinding)bind(bindingComponent, view, R.layout.iptc_edit_list_location_shown);
  }
}
