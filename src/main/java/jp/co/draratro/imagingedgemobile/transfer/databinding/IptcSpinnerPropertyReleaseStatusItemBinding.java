/*
 * Declares the bound values and the two views of the property release status spinner row, and the
 * static ways to get a binding for its layout. The four protected fields hold the values; the
 * subclass's setters fill them, mark them dirty and update the views, while the getters here only
 * return the stored values. inflate builds the view tree from the layout and returns its binding,
 * and bind wraps a view already inflated from that layout.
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

public abstract class IptcSpinnerPropertyReleaseStatusItemBinding extends ViewDataBinding {
    /**
     * Read by the subclass's selection callback as the target of the written value.
     */
    @Bindable
    protected IptcData mIptcData;

    @Bindable
    protected IptcTag mIptcTag;

    /**
     * When it yields a custom name for the tag, that name replaces mIptcName on the label.
     */
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;

    @Bindable
    protected String mIptcName;

    /**
     * Both views come from the subclass's view array; the spinner's selection is written back into
     * the IPTC data by the subclass callback.
     */
    public final Spinner iptcSpinnerValue;

    public final TextView iptcTagName;

    /**
     * _localFieldCount is the number of observable fields the subclass watches.
     */
    protected IptcSpinnerPropertyReleaseStatusItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner iptcSpinnerValue, TextView iptcTagName) {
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

    @NonNull
    public static IptcSpinnerPropertyReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component; the deprecated overload takes an explicit one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IptcSpinnerPropertyReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the new view is not
        // added to it.
        return ViewDataBinding.<IptcSpinnerPropertyReleaseStatusItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_property_release_status_item, root, attachToRoot, component);
    }

    @NonNull
    public static IptcSpinnerPropertyReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IptcSpinnerPropertyReleaseStatusItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root view itself.
        return ViewDataBinding.<IptcSpinnerPropertyReleaseStatusItemBinding>inflateInternal(inflater, R.layout.iptc_spinner_property_release_status_item, null, false, component);
    }

    public static IptcSpinnerPropertyReleaseStatusItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IptcSpinnerPropertyReleaseStatusItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from this same layout id.
        return (IptcSpinnerPropertyReleaseStatusItemBinding)bind(component, view, R.layout.iptc_spinner_property_release_status_item);
    }
}
