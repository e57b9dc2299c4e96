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

public abstract class IptcEditListCopyrightOwnersBinding extends ViewDataBinding {
    @NonNull
    public final TextView copyrightOwnersNo;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcCopyrightOwnersIdentifier;
    @NonNull
    public final IptcEditAdapterItemBinding iptcIcCopyrightOwnersName;
    @NonNull
    public final ImageButton removeCopyrightOwnersListBtn;
    /**
     * These are 0 and null until a setter runs; the getters below return them directly.
     */
    @Bindable
    protected int mIndex;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;
    @Bindable
    protected IptcData mIptcData;

    /**
     * The Impl calls this with _localFieldCount 2, one slot for each included binding it observes.
     */
    protected IptcEditListCopyrightOwnersBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView copyrightOwnersNo
        , IptcEditAdapterItemBinding iptcIcCopyrightOwnersIdentifier
        , IptcEditAdapterItemBinding iptcIcCopyrightOwnersName
        , ImageButton removeCopyrightOwnersListBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.copyrightOwnersNo = copyrightOwnersNo;
        this.iptcIcCopyrightOwnersIdentifier = iptcIcCopyrightOwnersIdentifier;
        this.iptcIcCopyrightOwnersName = iptcIcCopyrightOwnersName;
        this.removeCopyrightOwnersListBtn = removeCopyrightOwnersListBtn;
    }

    /**
     * In the Impl each setter stores the value, sets its dirty bit, notifies listeners and
     * requests a rebind.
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
    public static IptcEditListCopyrightOwnersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListCopyrightOwnersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the row layout into root when attachToRoot is true; the cast throws if the
        // layout maps to a different binding class.
        return (IptcEditListCopyrightOwnersBinding)inflateInternal(inflater, R.layout.iptc_edit_list_copyright_owners, root, attachToRoot, component);
    }

    @NonNull
    public static IptcEditListCopyrightOwnersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListCopyrightOwnersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null root and false, so the row stays detached.
        return (IptcEditListCopyrightOwnersBinding)inflateInternal(inflater, R.layout.iptc_edit_list_copyright_owners, null, false, component);
    }

    @NonNull
    public static IptcEditListCopyrightOwnersBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListCopyrightOwnersBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view instead of inflating one.
        return (IptcEditListCopyrightOwnersBinding)bind(component, view, R.layout.iptc_edit_list_copyright_owners);
    }
}
