/*
 * Declares the binding for one multi-line IPTC edit row. It has the same five bound inputs and two
 * views as IptcEditAdapterItemBinding, but it inflates the iptc_edit_adapter_multi_line_item
 * layout. A subclass supplies the setters that store each value and refresh the views. The getters
 * hand back the last stored value. The static inflate and bind methods build the binding or attach
 * it to an existing view, using DataBindingUtil's default component when none is passed.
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

public abstract class IptcEditAdapterMultiLineItemBinding extends ViewDataBinding {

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
     * The subclass locates the edit field and the label and passes them in. _localFieldCount tells
     * the base class how many observable fields to track.
     */
    protected IptcEditAdapterMultiLineItemBinding(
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
     * Left abstract so that the implementing class can pair each store with its own dirty bit and
     * rebind request.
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
    public static IptcEditAdapterMultiLineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component. With attachToRoot false, root only supplies
        // layout parameters and the row is not added to it.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterMultiLineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.iptc_edit_adapter_multi_line_item and returns the
        // binding for it, cast to this type.
        return (IptcEditAdapterMultiLineItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_adapter_multi_line_item, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditAdapterMultiLineItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // This variant has no parent: the overload below inflates with root null and attachToRoot
        // false.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterMultiLineItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditAdapterMultiLineItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_adapter_multi_line_item, null, false, component);
    }
    @NonNull
    public static IptcEditAdapterMultiLineItemBinding bind(@NonNull android.view.View view) {
        // For a view already inflated from the multi-line layout, this attaches a binding using
        // the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditAdapterMultiLineItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Passing the layout id lets ViewDataBinding pick the binding class registered for the
        // multi-line layout.
        return (IptcEditAdapterMultiLineItemBinding)bind(component, view, R.layout.iptc_edit_adapter_multi_line_item);
    }
}
