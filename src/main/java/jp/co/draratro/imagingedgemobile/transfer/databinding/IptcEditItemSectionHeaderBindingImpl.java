/*
 * Shows a section title in a single TextView and sizes the text by whether the header is a
 * category. setIsCategory and setTitle store their values, set dirty bits 0x1 and 0x2 and request
 * a rebind, and invalidateAll sets 0x4 for a full pass. executeBindings then updates the text when
 * a bit in 0x6 is set and the size when a bit in 0x5 is set.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.R;

// Binding implementation for a section header of the IPTC edit list.
public class IptcEditItemSectionHeaderBindingImpl extends IptcEditItemSectionHeaderBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // view fields
    private final android.widget.TextView mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;

    public IptcEditItemSectionHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One view is mapped, the root TextView at index 0, used as mboundView0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private IptcEditItemSectionHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;

        // Id 10 is isCategory and 11 is the title; other ids return false. A null value for id 10
        // fails with NullPointerException when the cast unboxes it.
        if (10 == variableId) {
            setIsCategory((boolean) variable);
        }
        else if (11 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsCategory(boolean IsCategory) {
        this.mIsCategory = IsCategory;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the pending bits under the lock, so changes made during this pass are
        // kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isCategory = mIsCategory;
        java.lang.String title = mTitle;
        boolean isCategoryDerived = false;
        float isCategoryDerivedTextViewGetResourcesGetDimensionBooleanTrueNoIptcEditCategoryTitleTextSizeIptcEditTagTitleTextSize = 0;

        // Size is recomputed only for isCategory or a full rebind. For example, a lone setTitle
        // call gives flags 0x2, which misses 0x5, so only the text is set below.
        if ((dirtyFlags & 0x5L) != 0) {



                // read isCategory ? @dimen/iptc_edit_category_title_text_size : @dimen/iptc_edit_tag_title_text_size
                isCategoryDerived = isCategory;
            if((dirtyFlags & 0x5L) != 0) {
                if(isCategoryDerived) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read isCategory ? @dimen/iptc_edit_category_title_text_size : @dimen/iptc_edit_tag_title_text_size
                isCategoryDerivedTextViewGetResourcesGetDimensionBooleanTrueNoIptcEditCategoryTitleTextSizeIptcEditTagTitleTextSize = ((isCategoryDerived) ? (mboundView0.getResources().getDimension(R.dimen.iptc_edit_category_title_text_size)) : (mboundView0.getResources().getDimension(R.dimen.iptc_edit_tag_title_text_size)));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Runs for a title change or a full rebind; a null title is passed through to the
            // adapter as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, title);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Applies the chosen size; on the first pass isCategory is false unless it was set, so
            // the tag title size is used.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.mboundView0, isCategoryDerivedTextViewGetResourcesGetDimensionBooleanTrueNoIptcEditCategoryTitleTextSizeIptcEditTagTitleTextSize);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
