/*
 * Wraps the divider row layout iptc_edit_item_divider in a binding that has no variables. Every
 * inflate and bind overload ends in inflateInternal or bind with that layout id. The overloads
 * without a component pass DataBindingUtil's default component, and the deprecated ones let the
 * caller supply it.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

// Binding for the divider row of the IPTC edit list.
@SuppressWarnings("unchecked")
public abstract class IptcEditItemDividerBinding extends ViewDataBinding {
    @NonNull
    public static IptcEditItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the layout under the optional parent and returns its binding; attachToRoot
        // decides whether the view is added to that parent.
        return (IptcEditItemDividerBinding)ViewDataBinding.<IptcEditItemDividerBinding>inflateInternal(inflater, R.layout.iptc_edit_item_divider, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToRoot false, the inflated view is returned unattached.
        return (IptcEditItemDividerBinding)ViewDataBinding.<IptcEditItemDividerBinding>inflateInternal(inflater, R.layout.iptc_edit_item_divider, null, false, component);
    }
    public static IptcEditItemDividerBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IptcEditItemDividerBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view already inflated from the divider layout instead of inflating a new one.
        return (IptcEditItemDividerBinding)bind(component, view, R.layout.iptc_edit_item_divider);
    }

    protected IptcEditItemDividerBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
