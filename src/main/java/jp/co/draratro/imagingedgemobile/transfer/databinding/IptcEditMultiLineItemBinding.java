/*
 * Gives typed access to the two views of one multi-line IPTC edit row and to the four values its
 * layout expressions read. A caller gets an instance from inflate (new row) or bind (existing row
 * view). Every overload ends in the data-binding base class with the same layout resource, and the
 * result is cast to this type. The caller then supplies the tag, name, data and custom info
 * through the setters. The setters are abstract and are implemented by the concrete binding, while
 * the getters only return the protected fields.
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

/**
 * Binding for the multi-line edit row of the IPTC editor, inflated from iptc_edit_multi_line_item:
 * a name label and an edit field bound to one tag of the IPTC data.
 */
public abstract class IptcEditMultiLineItemBinding extends ViewDataBinding {
    /**
     * The subclass finds these views in the inflated layout and passes them in. They are non-null,
     * so the layout must contain both.
     */
    @NonNull
    public final ExEditText iptcEditValue;
    @NonNull
    public final TextView iptcTagName;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected IptcData mIptcData;
    @Bindable
    protected String mIptcName;
    @Bindable
    protected IptcTag mIptcTag;

    /**
     * _localFieldCount is handed to ViewDataBinding unchanged, which sizes its table of observed
     * fields from it.
     */
    protected IptcEditMultiLineItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ExEditText iptcEditValue
        , TextView iptcTagName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iptcEditValue = iptcEditValue;
        this.iptcTagName = iptcTagName;
    }

    /**
     * The concrete binding implements this setter; getIptcCustomInfo and the other getters only
     * read the stored fields back.
     */
    public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);
    @Nullable
    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }

    public abstract void setIptcData(@Nullable IptcData iptcData);
    @Nullable
    public IptcData getIptcData() {
        return mIptcData;
    }

    public abstract void setIptcName(@Nullable String iptcName);
    @Nullable
    public String getIptcName() {
        return mIptcName;
    }

    public abstract void setIptcTag(@Nullable IptcTag iptcTag);
    @Nullable
    public IptcTag getIptcTag() {
        return mIptcTag;
    }

    @NonNull
    public static IptcEditMultiLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set through DataBindingUtil, like every
        // non-deprecated overload here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditMultiLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only for a view tree inflated from iptc_edit_multi_line_item. With
        // attachToRoot true, the row is added to root as well.
        return (IptcEditMultiLineItemBinding)inflateInternal(inflater, R.layout.iptc_edit_multi_line_item, root, attachToRoot, component);
    }

    @NonNull
    public static IptcEditMultiLineItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditMultiLineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the root's layout_ attributes are not resolved against a
        // parent, and the caller must add the view itself.
        return (IptcEditMultiLineItemBinding)inflateInternal(inflater, R.layout.iptc_edit_multi_line_item, null, false, component);
    }

    @NonNull
    public static IptcEditMultiLineItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditMultiLineItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a row that is already inflated; the view must come from iptc_edit_multi_line_item
        // or the cast fails.
        return (IptcEditMultiLineItemBinding)bind(component, view, R.layout.iptc_edit_multi_line_item);
    }
}
