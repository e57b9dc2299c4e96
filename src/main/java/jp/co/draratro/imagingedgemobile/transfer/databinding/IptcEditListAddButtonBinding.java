/*
 * Declares the binding for the add-item button layout iptc_edit_list_add_button, exposing the
 * ImageButton and a bindable IptcTag. The inflate and bind overloads resolve the layout by id
 * through inflateInternal or bind. They use DataBindingUtil's default component unless a
 * deprecated overload takes one. The tag is kept in a protected field that getIptcTag returns and
 * the implementation's setter writes.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

// Binding for the add-item button of an IPTC list field.
@SuppressWarnings("unchecked")
public abstract class IptcEditListAddButtonBinding extends ViewDataBinding {
    /**
     * The button itself, handed in by the implementation's constructor; being public and final, it
     * is how callers reach the button.
     */
    @NonNull
    public final android.widget.ImageButton addListItemBtn;
    /**
     * Holds whatever the last setIptcTag call stored, and is null before any call.
     */
    @Bindable
    protected jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag mIptcTag;

    @NonNull
    public static IptcEditListAddButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListAddButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Returns the binding of the inflated layout; attachToRoot decides whether the view joins
        // the given parent.
        return (IptcEditListAddButtonBinding)ViewDataBinding.<IptcEditListAddButtonBinding>inflateInternal(inflater, R.layout.iptc_edit_list_add_button, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditListAddButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditListAddButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditListAddButtonBinding)ViewDataBinding.<IptcEditListAddButtonBinding>inflateInternal(inflater, R.layout.iptc_edit_list_add_button, null, false, component);
    }
    public static IptcEditListAddButtonBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IptcEditListAddButtonBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from this layout instead of inflating a new one.
        return (IptcEditListAddButtonBinding)bind(component, view, R.layout.iptc_edit_list_add_button);
    }

    protected IptcEditListAddButtonBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton addListItemBtn
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        // Assigned once here; the field is final, so the binding keeps referring to the same
        // button.
        this.addListItemBtn = addListItemBtn;
    }
    public abstract void setIptcTag(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag IptcTag);
    public jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag getIptcTag() {
        return mIptcTag;
    }
}
