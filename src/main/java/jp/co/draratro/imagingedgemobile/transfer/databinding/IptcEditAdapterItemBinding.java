/*
 * Declares the binding for one single-line IPTC edit row. It holds the row's five bound inputs
 * (index, data, tag, custom info, name) and its two views, and leaves the setters to a subclass
 * that turns each set into a view refresh. The static inflate and bind methods create an instance
 * for the iptc_edit_adapter_item layout or attach one to an existing view. When no component is
 * given, they use DataBindingUtil's default component. The getters return the last stored value
 * unchanged.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcEditAdapterItemBinding extends ViewDataBinding {

    @Bindable
    protected int mIndex;
    @Bindable
    protected jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData mIptcData;
    @Bindable
    protected jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag mIptcTag;
    @Bindable
    protected jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected String mIptcName;
    @NonNull

    public final ExEditText iptcEditValue;
    @NonNull

    public final TextView iptcTagName;

    /**
     * The views arrive already located by the subclass. _localFieldCount is the number of
     * observable fields the subclass tracks; the implementation passes 0.
     */
    protected IptcEditAdapterItemBinding(
        Object _bindingComponent
        , View _root
        , int _localFieldCount
        , ExEditText iptcEditValue
        , TextView iptcTagName
    ) {
        super(_bindingComponent, _root, _localFieldCount);








        this.iptcEditValue = iptcEditValue;


        this.iptcTagName = iptcTagName;



    }
    /**
     * Each setter is abstract so that the implementation can mark its own dirty bit and request a
     * rebind when the value is stored.
     */
    public abstract void setIndex(int Index);

    public int getIndex() {
        return mIndex;
    }

    public abstract void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData);

    public IptcData getIptcData() {
        return mIptcData;
    }

    public abstract void setIptcTag(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag IptcTag);

    public IptcTag getIptcTag() {
        return mIptcTag;
    }

    public abstract void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo);

    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }

    public abstract void setIptcName(@Nullable String IptcName);

    public String getIptcName() {
        return mIptcName;
    }

    @NonNull
    public static IptcEditAdapterItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with DataBindingUtil's default component.
        // attachToRoot decides whether the inflated row is added to root or only sized against it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.iptc_edit_adapter_item and returns the binding created
        // for it, which is cast to this type.
        return (IptcEditAdapterItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_adapter_item, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditAdapterItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // With no parent, the row is inflated detached, as the overload below passes null and
        // false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditAdapterItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_adapter_item, null, false, component);
    }
    @NonNull
    public static IptcEditAdapterItemBinding bind(@NonNull android.view.View view) {
        // Attaches a binding to a view that is already inflated, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The layout id is passed so that ViewDataBinding can build the binding class registered
        // for this layout.
        return (IptcEditAdapterItemBinding)bind(component, view, R.layout.iptc_edit_adapter_item);
    }
}
