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

public abstract class IptcEditListImageCreatorsBinding extends ViewDataBinding {
    @NonNull
    public final TextView imageCreatorsListNo;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcImageCreatorsIdentifier;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcImageCreatorsName;
    @NonNull
    public final ImageButton removeImageCreatorsListBtn;
    @Bindable
    protected int mIndex;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected IptcData mIptcData;

    protected IptcEditListImageCreatorsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView imageCreatorsListNo
        , IptcEditAdapterItemBinding iptcIcImageCreatorsIdentifier
        , IptcEditAdapterItemBinding iptcIcImageCreatorsName
        , ImageButton removeImageCreatorsListBtn
    ) {
        // The base class sizes its observer slots from _localFieldCount before the view fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageCreatorsListNo = imageCreatorsListNo;
        this.iptcIcImageCreatorsIdentifier = iptcIcImageCreatorsIdentifier;
        this.iptcIcImageCreatorsName = iptcIcImageCreatorsName;
        this.removeImageCreatorsListBtn = removeImageCreatorsListBtn;
    }

    /**
     * Abstract: the subclass decides how the value is stored and propagated.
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
    public static IptcEditListImageCreatorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListImageCreatorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the row layout, attaching it to root only when attachToRoot is true; the cast
        // throws if the layout yields a different binding type.
        return (IptcEditListImageCreatorsBinding)inflateInternal(inflater, R.layout.iptc_edit_list_image_creators, root, attachToRoot, component);
    }

    @NonNull
    public static IptcEditListImageCreatorsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListImageCreatorsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and false, the row is neither attached nor given a parent's layout
        // params.
        return (IptcEditListImageCreatorsBinding)inflateInternal(inflater, R.layout.iptc_edit_list_image_creators, null, false, component);
    }

    @NonNull
    public static IptcEditListImageCreatorsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListImageCreatorsBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from the row layout rather than inflating a new one.
        return (IptcEditListImageCreatorsBinding)bind(component, view, R.layout.iptc_edit_list_image_creators);
    }
}
