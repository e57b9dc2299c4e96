/*
 * Abstract data binding for the IPTC editor screen layout. It exposes the field RecyclerView and
 * the PredictionBar, and holds the IptcData and IptcFieldCustomInfo that a subclass binds into the
 * views. Every static inflate and bind overload resolves to R.layout.iptc_edit_viewer_activity.
 * Overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one explicitly.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public abstract class IptcEditViewerActivityBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView iptcEditRecyclerview;
    @NonNull
    public final PredictionBar iptcPredictionBar;
    /**
     * Written by the subclass setters. The getters return the last value set, which is null until
     * a setter runs.
     */
    @Bindable
    protected IptcData mIptcData;
    @Bindable
    protected IptcFieldCustomInfo mIptcCustomInfo;

    protected IptcEditViewerActivityBinding(final Object bindingComponent, final View root, final int localFieldCount
            , final RecyclerView iptcEditRecyclerview
            , final PredictionBar iptcPredictionBar
    ) {
        // localFieldCount comes from the subclass, which also supplies the two views after mapping
        // the inflated layout.
        super(bindingComponent, root, localFieldCount);
        this.iptcEditRecyclerview = iptcEditRecyclerview;
        this.iptcPredictionBar = iptcPredictionBar;
    }

    public abstract void setIptcData(@Nullable IptcData iptcData);

    public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

    @Nullable
    public IptcData getIptcData() {
        return mIptcData;
    }

    @Nullable
    public IptcFieldCustomInfo getIptcCustomInfo() {
        return mIptcCustomInfo;
    }

    @NonNull
    public static IptcEditViewerActivityBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcEditViewerActivityBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding. attachToRoot decides
        // whether the result is added to root.
        return (IptcEditViewerActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_viewer_activity, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IptcEditViewerActivityBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcEditViewerActivityBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final Object bindingComponent) {
        // With no parent, the inflated root's layout_ attributes have no parent to apply to until
        // the caller adds it to one.
        return (IptcEditViewerActivityBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.iptc_edit_viewer_activity, null, false, bindingComponent);
    }

    @NonNull
    public static IptcEditViewerActivityBinding bind(@NonNull final View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static IptcEditViewerActivityBinding bind(@NonNull final View view, @Nullable final Object bindingComponent) {
        // Use this for a view already inflated from this same layout, such as one set with
        // setContentView.
        return (IptcEditViewerActivityBinding) bind(bindingComponent, view, R.layout.iptc_edit_viewer_activity);
    }
}
