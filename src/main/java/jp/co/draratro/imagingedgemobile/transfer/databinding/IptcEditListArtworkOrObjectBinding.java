/*
 * Declares the binding for one row of a list of artwork or object entries. It keeps final
 * references to a number label, a remove button and seventeen included field-item bindings
 * (fourteen single-line, three multi-line), plus three bindable values: an index, a custom-info
 * object and an IptcData. Static inflate and bind methods build an instance, either by inflating
 * the iptc_edit_list_artwork_or_object layout or by binding a view already inflated from it, and
 * cast the result to this type. The setters are abstract, so storing a value and pushing it into
 * the included bindings is left to a concrete subclass; the getters just return the stored fields.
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

public abstract class IptcEditListArtworkOrObjectBinding extends ViewDataBinding {
    @NonNull
    public final TextView artworkOrObjectNo;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectCircaDateCreated;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectContentDesc;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectContributionDesc;
    @NonNull
    public final IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreator;
    @NonNull
    public final IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreatorId;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectDateCreated;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorId;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorName;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectNotice;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerId;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerName;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectPhysicalDesc;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectSource;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryNum;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryUrl;
    @NonNull
    public final IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectStylePeriod;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcArtworkOrObjectTitle;
    /**
     * Only stored here; no click listener is set on it in this class.
     */
    @NonNull
    public final ImageButton removeArtworkOrObjectListBtn;
    @Bindable
    protected int mIndex;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected IptcData mIptcData;

    /**
     * Parameters are taken in the order the caller supplies them; since most share the
     * IptcEditAdapterItemBinding type, swapping two of them still compiles but wires a field to
     * the wrong included layout.
     */
    protected IptcEditListArtworkOrObjectBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView artworkOrObjectNo
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectCircaDateCreated
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectContentDesc
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectContributionDesc
        , IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreator
        , IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreatorId
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectDateCreated
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorId
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorName
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectNotice
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerId
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerName
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectPhysicalDesc
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectSource
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryNum
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryUrl
        , IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectStylePeriod
        , IptcEditAdapterItemBinding iptcIcArtworkOrObjectTitle
        , ImageButton removeArtworkOrObjectListBtn
    ) {
        // _localFieldCount tells the base class how many observed child slots to reserve, before
        // the fields below are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.artworkOrObjectNo = artworkOrObjectNo;
        this.iptcIcArtworkOrObjectCircaDateCreated = iptcIcArtworkOrObjectCircaDateCreated;
        this.iptcIcArtworkOrObjectContentDesc = iptcIcArtworkOrObjectContentDesc;
        this.iptcIcArtworkOrObjectContributionDesc = iptcIcArtworkOrObjectContributionDesc;
        this.iptcIcArtworkOrObjectCreator = iptcIcArtworkOrObjectCreator;
        this.iptcIcArtworkOrObjectCreatorId = iptcIcArtworkOrObjectCreatorId;
        this.iptcIcArtworkOrObjectDateCreated = iptcIcArtworkOrObjectDateCreated;
        this.iptcIcArtworkOrObjectLicensorId = iptcIcArtworkOrObjectLicensorId;
        this.iptcIcArtworkOrObjectLicensorName = iptcIcArtworkOrObjectLicensorName;
        this.iptcIcArtworkOrObjectNotice = iptcIcArtworkOrObjectNotice;
        this.iptcIcArtworkOrObjectOwnerId = iptcIcArtworkOrObjectOwnerId;
        this.iptcIcArtworkOrObjectOwnerName = iptcIcArtworkOrObjectOwnerName;
        this.iptcIcArtworkOrObjectPhysicalDesc = iptcIcArtworkOrObjectPhysicalDesc;
        this.iptcIcArtworkOrObjectSource = iptcIcArtworkOrObjectSource;
        this.iptcIcArtworkOrObjectSrcInventoryNum = iptcIcArtworkOrObjectSrcInventoryNum;
        this.iptcIcArtworkOrObjectSrcInventoryUrl = iptcIcArtworkOrObjectSrcInventoryUrl;
        this.iptcIcArtworkOrObjectStylePeriod = iptcIcArtworkOrObjectStylePeriod;
        this.iptcIcArtworkOrObjectTitle = iptcIcArtworkOrObjectTitle;
        this.removeArtworkOrObjectListBtn = removeArtworkOrObjectListBtn;
    }

    /**
     * Abstract: storing the value, marking it dirty and scheduling a rebind are left to the
     * subclass.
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

    @NonNull
    public static IptcEditListArtworkOrObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListArtworkOrObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the row layout, attaching it to root only when attachToRoot is true; the cast
        // throws ClassCastException if that layout yields a different binding type.
        return (IptcEditListArtworkOrObjectBinding)inflateInternal(inflater, R.layout.iptc_edit_list_artwork_or_object, root, attachToRoot, component);
    }

    @NonNull
    public static IptcEditListArtworkOrObjectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListArtworkOrObjectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditListArtworkOrObjectBinding)inflateInternal(inflater, R.layout.iptc_edit_list_artwork_or_object, null, false, component);
    }

    @NonNull
    public static IptcEditListArtworkOrObjectBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListArtworkOrObjectBinding bind(@NonNull View view, @Nullable Object component) {
        return (IptcEditListArtworkOrObjectBinding)bind(component, view, R.layout.iptc_edit_list_artwork_or_object);
    }
}
