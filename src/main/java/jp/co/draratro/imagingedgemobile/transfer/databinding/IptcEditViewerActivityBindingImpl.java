/*
 * Binds the IPTC editor screen. It shows the field list when the custom info reports any visible
 * field, and the other bound TextView when none is visible. setIptcCustomInfo sets bit 0x1 and
 * requests a rebind. executeBindings takes and clears the flags, asks isAnyVisibility once and
 * gives the two views opposite visibilities. The prediction bar is only mapped by id and is not
 * touched here. setIptcData stores its value without touching the views.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public class IptcEditViewerActivityBindingImpl extends IptcEditViewerActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to the
     * full-invalidation bit.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // The prediction bar is listed by id so mapBindings places it in slot 3 even though no
        // expression binds it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iptc_prediction_bar, 3);
    }

    public IptcEditViewerActivityBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Four slots: the root ConstraintLayout at 0, the TextView at 1, the RecyclerView at 2 and
        // the prediction bar at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private IptcEditViewerActivityBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (PredictionBar) bindings[3]
        );
        this.iptcEditRecyclerview.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is part of the 0x5 guard in executeBindings. So the first pass sets both
            // visibilities even before any custom info is given.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Ids 4 and 5 select custom info and data. Any other id is rejected with false and nothing
        // stored.
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        } else if (5 == variableId) {
            setIptcData((IptcData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIptcCustomInfo(@Nullable final IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setIptcData(@Nullable final IptcData IptcData) {
        this.mIptcData = IptcData;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        int iptcCustomInfoIsAnyVisibilityMboundView11 = 0;
        int iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE = 0;
        int iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE1 = 0;
        boolean iptcCustomInfoIsAnyVisibility = false;

        if ((dirtyFlags & 0x5L) != 0) {

            // Null custom info counts as "nothing visible". For example, before setIptcCustomInfo
            // is called, the list is GONE and the TextView is VISIBLE.
            iptcCustomInfoIsAnyVisibility = false;
            if (iptcCustomInfo != null) {
                // read iptcCustomInfo.isAnyVisibility()
                iptcCustomInfoIsAnyVisibility = iptcCustomInfo.isAnyVisibility();
            }
            if ((dirtyFlags & 0x5L) != 0) {
                if (iptcCustomInfoIsAnyVisibility) {
                    dirtyFlags |= 0x50L;
                } else {
                    dirtyFlags |= 0x28L;
                }
            }
            // the list shows when any field is visible, the text view otherwise
            iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE = ((iptcCustomInfoIsAnyVisibility) ? View.VISIBLE : View.GONE);
            iptcCustomInfoIsAnyVisibilityMboundView11 = ((iptcCustomInfoIsAnyVisibility) ? View.GONE : View.VISIBLE);
            // The TextView's visibility is the inverse of the list's.
            iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE1 = iptcCustomInfoIsAnyVisibilityMboundView11;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Both are set under the same guard, so exactly one of the two views is shown after
            // each pass.
            this.iptcEditRecyclerview.setVisibility(iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE);
            this.mboundView1.setVisibility(iptcCustomInfoIsAnyVisibilityIptcEditRecyclerviewAndroidViewViewGONE1);
        }
    }
}
