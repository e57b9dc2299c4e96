/*
 * Declares the binding for the iptc_edit_item layout, with the edit field and name label as final
 * views. It has four bindable inputs: IPTC data, tag, custom info and display name. Its subclass
 * implements the abstract setters and updates the views; the getters only return the stored input.
 * The static inflate and bind helpers create the binding from that layout.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcEditItemBinding extends ViewDataBinding {
    @NonNull
    public final ExEditText iptcEditValue;
    @NonNull
    public final TextView iptcTagName;
    @Bindable
    protected IptcData mIptcData;
    @Bindable
    protected IptcTag mIptcTag;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected String mIptcName;

    /**
     * Both views are passed in already resolved from the layout; _localFieldCount is handed to
     * ViewDataBinding unchanged.
     */
    protected IptcEditItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ExEditText iptcEditValue, TextView iptcTagName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iptcEditValue = iptcEditValue;
        this.iptcTagName = iptcTagName;
    }
    public abstract void setIptcData(@Nullable IptcData IptcData);

    @Nullable
    public IptcData getIptcData() {
        return mIptcData;
    }
    public abstract void setIptcTag(@Nullable IptcTag IptcTag);

    @Nullable
    public IptcTag getIptcTag() {
        return mIptcTag;
    }
    public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo IptcCustomInfo);

    @Nullable
    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }
    public abstract void setIptcName(@Nullable String IptcName);

    @Nullable
    public String getIptcName() {
        return mIptcName;
    }

    @NonNull
    public static IptcEditItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Component-less overloads fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new view joins root; with false, root only provides layout
        // parameters.
        return ViewDataBinding.<IptcEditItemBinding>inflateInternal(inflater, R.layout.iptc_edit_item, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attachment are used here.
        return ViewDataBinding.<IptcEditItemBinding>inflateInternal(inflater, R.layout.iptc_edit_item, null, false, component);
    }
    public static IptcEditItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IptcEditItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout and casts the binding to this type.
        return (IptcEditItemBinding) bind(component, view, R.layout.iptc_edit_item);
    }
}
