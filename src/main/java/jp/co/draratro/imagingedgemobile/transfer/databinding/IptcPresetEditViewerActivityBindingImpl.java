/*
 * Implements the preset edit viewer binding, which has no expressions to evaluate. mapBindings
 * places the root ConstraintLayout in slot 0, and the RecyclerView and PredictionBar in slots 1
 * and 2 through the id table. The two setters only store their values for the getters. The dirty
 * flags are therefore raised only by the initial -1 and by invalidateAll, and executeBindings
 * clears them.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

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

public class IptcPresetEditViewerActivityBindingImpl extends IptcPresetEditViewerActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Views found by id rather than by binding tag are listed here with the slot mapBindings
        // should fill. Slot 0 stays reserved for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iptc_edit_recyclerview, 1);
        sViewsWithIds.put(R.id.iptc_prediction_bar, 2);
    }

    public IptcPresetEditViewerActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IptcPresetEditViewerActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
                , (PredictionBar) bindings[2]
        );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings next
            // runs.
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

    /**
     * Ids 4 and 5 reach the two setters, and any other id returns false. A value of the wrong type
     * for 4 or 5 fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo IptcCustomInfo) {
        // Only the field is written, with no dirty bit, notification or rebind, since
        // executeBindings reads neither variable.
        this.mIptcCustomInfo = IptcCustomInfo;
    }

    @Override
    public void setIptcData(@Nullable IptcData IptcData) {
        this.mIptcData = IptcData;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound from the variables; only the pending state is cleared
        synchronized (this) {
            // After this, nothing but invalidateAll raises the flags again, so hasPendingBindings
            // stays false across setter calls.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
