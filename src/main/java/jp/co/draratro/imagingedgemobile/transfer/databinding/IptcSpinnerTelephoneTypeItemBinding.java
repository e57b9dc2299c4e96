/*
 * Declares the bound values and views for the telephone type spinner row and the static factories
 * that inflate its layout or wrap an existing view. Beside the data, tag, custom info and name,
 * the row carries an int index. The getters return the stored fields, while the abstract setters
 * are left to the subclass that stores them and refreshes the views.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcSpinnerTelephoneTypeItemBinding extends ViewDataBinding {
    /**
     * Data that the row's spinner edits.
     */
    @Bindable
    protected IptcData mIptcData;

    @Bindable
    protected IptcTag mIptcTag;

    /**
     * Source of an optional custom name that can stand in for mIptcName on the label.
     */
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;

    @Bindable
    protected String mIptcName;

    /**
     * Unlike the other values this is a primitive, so it reads 0 rather than null until setIndex
     * is called.
     */
    @Bindable
    protected int mIndex;

    /**
     * Both views are supplied through the constructor from the subclass's view lookup.
     */
    public final Spinner iptcSpinnerValue;

    public final TextView iptcTagName;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass watches.
     */
    protected IptcSpinnerTelephoneTypeItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner iptcSpinnerValue, TextView iptcTagName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iptcSpinnerValue = iptcSpinnerValue;
        this.iptcTagName = iptcTagName;
    }

    public IptcData getIptcData() {
        return mIptcData;
    }

    public abstract void setIptcData(@Nullable IptcData iptcData);

    public IptcTag getIptcTag() {
        return mIptcTag;
    }

    public abstract void setIptcTag(@Nullable IptcTag iptcTag);

    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }

    public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

    public String getIptcName() {
        return mIptcName;
    }

    public abstract void setIptcName(@Nullable String iptcName);

    public int getIndex() {
        return mIndex;
    }

    /**
     * Takes an int, so there is no null case, unlike the other setters.
     */
    public abstract void setIndex(int index);

    @NonNull
    public static IptcSpinnerTelephoneTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls through to the overload below with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IptcSpinnerTelephoneTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false the parent only supplies layout parameters and the new view
        // stays detached.
        return ViewDataBinding.<IptcSpinnerTelephoneTypeItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_telephone_type_item, root, attachToRoot, component);
    }

    @NonNull
    public static IptcSpinnerTelephoneTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IptcSpinnerTelephoneTypeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, leaving placement to the caller.
        return ViewDataBinding.<IptcSpinnerTelephoneTypeItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_telephone_type_item, null, false, component);
    }

    public static IptcSpinnerTelephoneTypeItemBinding bind(@NonNull View view) {
        // Uses the default component, like the inflate overloads.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IptcSpinnerTelephoneTypeItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from this layout, or the cast to this binding type fails.
        return (IptcSpinnerTelephoneTypeItemBinding)bind(component, view, R.layout.iptc_spinner_telephone_type_item);
    }
}
