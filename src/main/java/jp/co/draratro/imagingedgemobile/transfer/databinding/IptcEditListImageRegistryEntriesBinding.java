/*
 * Declares the public surface of one image-registry-entry row. That surface is three nested
 * adapter-item bindings (entry role, image identifier, organization identifier), the list-number
 * text, the remove button, and three bindable variables readable through getters. The setters are
 * abstract; the Impl subclass implements them and tracks which values changed. The static inflate
 * and bind methods create a binding for the iptc_edit_list_image_registry_entries layout or attach
 * one to a view already inflated from it. They use the default binding component unless the caller
 * passes one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * A utility class that will bind layouts (inflated by AndroidX DataBinding framework's {@link androidx.databinding.ViewDataBinding})
 * to data.

 * @see IptcEditListImageRegistryEntriesBindingImpl
 */
public abstract class IptcEditListImageRegistryEntriesBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.TextView imageRegistryEntriesListNo;
    /**
     * Each nested binding drives one included adapter item. The subclass pushes the shared row
     * variables plus a fixed label and IPTC tag into each of them.
     */
    @NonNull
    public final jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryEntryRole;
    @NonNull
    public final jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryImageIdentifier;
    @NonNull
    public final jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryOrganizationIdentifier;
    @NonNull
    public final android.widget.ImageButton removeImageRegistryEntriesListBtn;
    // variables
    @Bindable
    protected jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo mIptcCustomInfo;
    /**
     * Both object variables stay null until their setters run; the getters simply return these
     * fields.
     */
    @Bindable
    protected jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData mIptcData;
    /**
     * Defaults to 0 until setIndex is called. It is a primitive, so setVariable must unbox the
     * value it receives.
     */
    @Bindable
    protected int mIndex;

    /**
     * Stores the views and nested bindings the subclass has already located. _localFieldCount
     * tells the base class how many observed fields to track, one per nested binding.
     */
    protected IptcEditListImageRegistryEntriesBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView imageRegistryEntriesListNo
        , jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryEntryRole
        , jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryImageIdentifier
        , jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcRegistryOrganizationIdentifier
        , android.widget.ImageButton removeImageRegistryEntriesListBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageRegistryEntriesListNo = imageRegistryEntriesListNo;
        this.iptcIcRegistryEntryRole = iptcIcRegistryEntryRole;
        this.iptcIcRegistryImageIdentifier = iptcIcRegistryImageIdentifier;
        this.iptcIcRegistryOrganizationIdentifier = iptcIcRegistryOrganizationIdentifier;
        this.removeImageRegistryEntriesListBtn = removeImageRegistryEntriesListBtn;
    }
    /**
     * The subclass implementation assigns the field, sets its dirty bit and requests a rebind.
     * Writing the field directly would leave the views stale.
     */
    public abstract void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo);
    @Nullable
    public jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData getIptcData() {
        return mIptcData;
    }
    @Nullable
    public jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }
    public abstract void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData);
    public int getIndex() {
        return mIndex;
    }
    public abstract void setIndex(int Index);

    @NonNull
    public static IptcEditListImageRegistryEntriesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListImageRegistryEntriesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflation and view mapping are delegated to ViewDataBinding, which builds the binding
        // for this layout id.
        return (IptcEditListImageRegistryEntriesBinding)ViewDataBinding.inflateInternal(inflater, jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_list_image_registry_entries, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static IptcEditListImageRegistryEntriesBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListImageRegistryEntriesBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (IptcEditListImageRegistryEntriesBinding)ViewDataBinding.inflateInternal(inflater, jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_list_image_registry_entries, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from this layout, using the default component.
     */
    public static IptcEditListImageRegistryEntriesBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IptcEditListImageRegistryEntriesBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // Hands the view and layout id to ViewDataBinding's bind, then narrows the result to this
        // type.
        return (IptcEditListImageRegistryEntriesBinding)bind(bindingComponent, view, jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_list_image_registry_entries);
    }
}
