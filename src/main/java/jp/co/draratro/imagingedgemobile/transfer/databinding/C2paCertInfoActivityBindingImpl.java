/*
 * Concrete data binding for c2pa_cert_info_activity. A static table assigns each id-bearing view a
 * slot, mapBindings fills a 14-slot array from the view tree, and the private constructor hands
 * those slots to the base-class fields. The layout declares no variables or observables, so a
 * rebind only clears the dirty flags. invalidateAll, hasPendingBindings and executeBindings share
 * mDirtyFlags and guard it with this object's lock.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class C2paCertInfoActivityBindingImpl extends C2paCertInfoActivityBinding  {

    /**
     * Null because the layout pulls in no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots are positions in the bindings array. Slot 0 is kept for the root, so the ids take
        // 1 to 13 and mapBindings is asked for 14 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cert_info_view, 1);
        sViewsWithIds.put(R.id.cert_expired_text, 2);
        sViewsWithIds.put(R.id.subject_name_text, 3);
        sViewsWithIds.put(R.id.subject_organization_text, 4);
        sViewsWithIds.put(R.id.issuer_name_text, 5);
        sViewsWithIds.put(R.id.issuer_organization_text, 6);
        sViewsWithIds.put(R.id.issued_date_text, 7);
        sViewsWithIds.put(R.id.expires_date_text, 8);
        sViewsWithIds.put(R.id.fingerprint_text, 9);
        sViewsWithIds.put(R.id.no_cert_text, 10);
        sViewsWithIds.put(R.id.bottom_button_view, 11);
        sViewsWithIds.put(R.id.select_cert_text, 12);
        sViewsWithIds.put(R.id.delete_cert_text, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public C2paCertInfoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and stores each view whose id is in sViewsWithIds
        // at its slot, e.g. cert_info_view lands in bindings[1].
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private C2paCertInfoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: bindings[11]
        // becomes bottomButtonView because bottom_button_view was given slot 11. The 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root view's own tag before setRootTag records this binding on the root, so
        // the view can later be traced back to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because there is no variable or field to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variable ids, so the value is ignored and true is returned for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write into the views; clearing the flags is what makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
