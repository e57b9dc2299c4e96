/*
 * Gives typed access to one licensor entry's views and to three bindable variables: index,
 * IptcData and IptcFieldCustomInfo. Field rows are reached through their own bindings; only the
 * number label and remove button are plain views. The setters are abstract, so a subclass decides
 * how values reach the views, while the getters read the protected fields. All inflate and bind
 * overloads go through ViewDataBinding with iptc_edit_list_licensors and cast the result to this
 * type.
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

/**
 * Binding for one licensor entry of the IPTC editor, inflated from iptc_edit_list_licensors: the
 * included field rows, a list number label and a remove button.
 */
public abstract class IptcEditListLicensorsBinding extends ViewDataBinding {
    /**
     * Each IptcEditAdapterItemBinding field is the binding of an included row; a row's own views
     * are reached through it.
     */
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsCity;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsCountry;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsEmail;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsExtendedAddress;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsId;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsName;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsPostalCode;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsStateRegion;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsStreetAddress;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsTelephone1;
    /**
     * Telephone-type items use IptcSpinnerTelephoneTypeItemBinding, one for each of the two
     * telephone rows.
     */
    @NonNull
    public final IptcSpinnerTelephoneTypeItemBinding iptcIcLicensorsTelephone1Type;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsTelephone2;
    @NonNull
    public final IptcSpinnerTelephoneTypeItemBinding iptcIcLicensorsTelephone2Type;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcLicensorsUrl;
    /**
     * The only views held directly rather than through a row binding.
     */
    @NonNull
    public final TextView licensorsListNo;
    @NonNull
    public final ImageButton removeLicensorsListBtn;
    @Bindable
    protected int mIndex;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected IptcData mIptcData;

    /**
     * Views are stored by parameter name, so each argument must be the view its parameter names.
     */
    protected IptcEditListLicensorsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , IptcEditAdapterItemBinding iptcIcLicensorsCity
        , IptcEditAdapterItemBinding iptcIcLicensorsCountry
        , IptcEditAdapterItemBinding iptcIcLicensorsEmail
        , IptcEditAdapterItemBinding iptcIcLicensorsExtendedAddress
        , IptcEditAdapterItemBinding iptcIcLicensorsId
        , IptcEditAdapterItemBinding iptcIcLicensorsName
        , IptcEditAdapterItemBinding iptcIcLicensorsPostalCode
        , IptcEditAdapterItemBinding iptcIcLicensorsStateRegion
        , IptcEditAdapterItemBinding iptcIcLicensorsStreetAddress
        , IptcEditAdapterItemBinding iptcIcLicensorsTelephone1
        , IptcSpinnerTelephoneTypeItemBinding iptcIcLicensorsTelephone1Type
        , IptcEditAdapterItemBinding iptcIcLicensorsTelephone2
        , IptcSpinnerTelephoneTypeItemBinding iptcIcLicensorsTelephone2Type
        , IptcEditAdapterItemBinding iptcIcLicensorsUrl
        , TextView licensorsListNo
        , ImageButton removeLicensorsListBtn
    ) {
        // Passes the component, root view and count of observed local fields to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
        // Each argument is stored as given; the fields are final and never replaced.
        this.iptcIcLicensorsCity = iptcIcLicensorsCity;
        this.iptcIcLicensorsCountry = iptcIcLicensorsCountry;
        this.iptcIcLicensorsEmail = iptcIcLicensorsEmail;
        this.iptcIcLicensorsExtendedAddress = iptcIcLicensorsExtendedAddress;
        this.iptcIcLicensorsId = iptcIcLicensorsId;
        this.iptcIcLicensorsName = iptcIcLicensorsName;
        this.iptcIcLicensorsPostalCode = iptcIcLicensorsPostalCode;
        this.iptcIcLicensorsStateRegion = iptcIcLicensorsStateRegion;
        this.iptcIcLicensorsStreetAddress = iptcIcLicensorsStreetAddress;
        this.iptcIcLicensorsTelephone1 = iptcIcLicensorsTelephone1;
        this.iptcIcLicensorsTelephone1Type = iptcIcLicensorsTelephone1Type;
        this.iptcIcLicensorsTelephone2 = iptcIcLicensorsTelephone2;
        this.iptcIcLicensorsTelephone2Type = iptcIcLicensorsTelephone2Type;
        this.iptcIcLicensorsUrl = iptcIcLicensorsUrl;
        this.licensorsListNo = licensorsListNo;
        this.removeLicensorsListBtn = removeLicensorsListBtn;
    }

    /**
     * Nullable, so an entry may be bound with no data.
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

    /**
     * An int, so unlike the other two variables it has no null state.
     */
    public abstract void setIndex(int index);
    public int getIndex() {
        return mIndex;
    }

    /**
     * Uses the default component; with attachToRoot false, root only supplies layout parameters
     * and the view is not added to it.
     */
    @NonNull
    public static IptcEditListLicensorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The deprecated overloads take an explicit component; the others pass
     * DataBindingUtil.getDefaultComponent().
     */
    @NonNull
    @Deprecated
    public static IptcEditListLicensorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only if this layout yields an IptcEditListLicensorsBinding; otherwise it
        // throws ClassCastException.
        return (IptcEditListLicensorsBinding)inflateInternal(inflater, R.layout.iptc_edit_list_licensors, root, attachToRoot, component);
    }

    /**
     * No parent: the root view is inflated unattached and without parent layout parameters.
     */
    @NonNull
    public static IptcEditListLicensorsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListLicensorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditListLicensorsBinding)inflateInternal(inflater, R.layout.iptc_edit_list_licensors, null, false, component);
    }

    /**
     * For a view already inflated from iptc_edit_list_licensors; binds to it instead of inflating.
     */
    @NonNull
    public static IptcEditListLicensorsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListLicensorsBinding bind(@NonNull View view, @Nullable Object component) {
        return (IptcEditListLicensorsBinding)bind(component, view, R.layout.iptc_edit_list_licensors);
    }
}
