/*
 * Abstract data binding for a read-only IPTC row that has a tag-name TextView and a value
 * TextView. It holds five bindable inputs: name, data, tag, custom info and label. A subclass sets
 * them through the abstract setters and binds them into the two views; the getters return the
 * stored values. The static factories inflate or bind R.layout.iptc_label_item. Overloads without
 * a component pass DataBindingUtil's default component to the deprecated ones.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcLabelItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView iptcTagName;
    @NonNull
    public final TextView iptcTextValue;
    @Bindable
    protected String mIptcName;
    @Bindable
    protected IptcData mIptcData;
    @Bindable
    protected IptcTag mIptcTag;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected String mIptcLabel;

    protected IptcLabelItemBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final TextView iptcTagName
            , final TextView iptcTextValue
    ) {
        // The subclass passes the two TextViews it mapped from the inflated layout, along with its
        // local field count.
        super(bindingComponent, root, localFieldCount);
        this.iptcTagName = iptcTagName;
        this.iptcTextValue = iptcTextValue;
    }

    /**
     * Each setter is implemented by the subclass, which decides which dirty bit it sets and which
     * views it refreshes.
     */
    public abstract void setIptcName(@Nullable String iptcName);

    public abstract void setIptcData(@Nullable IptcData iptcData);

    public abstract void setIptcTag(@Nullable IptcTag iptcTag);

    public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

    public abstract void setIptcLabel(@Nullable String iptcLabel);

    @Nullable
    public IptcData getIptcData() {
        return mIptcData;
    }

    @Nullable
    public IptcTag getIptcTag() {
        return mIptcTag;
    }

    @Nullable
    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }

    @Nullable
    public String getIptcName() {
        return mIptcName;
    }

    @Nullable
    public String getIptcLabel() {
        return mIptcLabel;
    }

    @NonNull
    public static IptcLabelItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcLabelItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        // attachToRoot decides whether the inflated row is added to root. Pass false for list
        // items whose parent adds them itself.
        return (IptcLabelItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_label_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IptcLabelItemBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcLabelItemBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes are not applied until the row
        // is placed in a parent.
        return (IptcLabelItemBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_label_item, null, false, bindingComponent);
    }

    @NonNull
    public static IptcLabelItemBinding bind(@NonNull final View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcLabelItemBinding bind(@NonNull final View view, @Nullable final Object bindingComponent) {
        // For a view already inflated from the label-item layout; the result is cast to this
        // binding type.
        return (IptcLabelItemBinding) bind(bindingComponent, view, R.layout.iptc_label_item);
    }
}
