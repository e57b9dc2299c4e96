/*
 * Declares the binding for a section-header row of layout iptc_edit_item_section_header, which
 * holds a title and an isCategory switch. The inflate and bind overloads route to inflateInternal
 * or bind with that layout id. They use DataBindingUtil's default component unless a deprecated
 * overload supplies one. Both values live in bindable fields read back by plain getters, while the
 * setters are left to the implementation class.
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

// Binding for a section header of the IPTC edit list.
@SuppressWarnings("unchecked")
public abstract class IptcEditItemSectionHeaderBinding extends ViewDataBinding {
    /**
     * Chooses between the category and tag title text sizes; as a boolean it starts false, so an
     * unset header uses the tag size.
     */
    @Bindable
    protected boolean mIsCategory;
    /**
     * Text shown in the header; the setter accepts null.
     */
    @Bindable
    protected java.lang.String mTitle;

    @NonNull
    public static IptcEditItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Returns the binding of the inflated header; attachToRoot decides whether the view joins
        // the given parent.
        return (IptcEditItemSectionHeaderBinding)ViewDataBinding.<IptcEditItemSectionHeaderBinding>inflateInternal(inflater, R.layout.iptc_edit_item_section_header, root, attachToRoot, component);
    }
    @NonNull
    public static IptcEditItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static IptcEditItemSectionHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (IptcEditItemSectionHeaderBinding)ViewDataBinding.<IptcEditItemSectionHeaderBinding>inflateInternal(inflater, R.layout.iptc_edit_item_section_header, null, false, component);
    }
    public static IptcEditItemSectionHeaderBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static IptcEditItemSectionHeaderBinding bind(@NonNull View view, @Nullable Object component) {
        return (IptcEditItemSectionHeaderBinding)bind(component, view, R.layout.iptc_edit_item_section_header);
    }

    protected IptcEditItemSectionHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * The getter below returns the field, so an implementation has to store the value there as
     * well as scheduling the header's rebind.
     */
    public abstract void setIsCategory(boolean IsCategory);
    public boolean getIsCategory() {
        return mIsCategory;
    }
    public abstract void setTitle(@Nullable java.lang.String Title);
    public java.lang.String getTitle() {
        return mTitle;
    }
}
