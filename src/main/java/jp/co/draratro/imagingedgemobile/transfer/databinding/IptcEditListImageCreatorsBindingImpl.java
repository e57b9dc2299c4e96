/*
 * Binds one row of the image-creators list. The row holds two nested adapter-item bindings, one
 * for the creator name and one for the identifier, and passes its three variables (custom info,
 * IPTC data and index) to both of them. Each setter records a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes a snapshot of those bits, pushes only the changed values
 * down, and then runs each child's pending bindings. A change reported by either child only marks
 * this row as pending.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class IptcEditListImageCreatorsBindingImpl extends IptcEditListImageCreatorsBinding  {

    /**
     * Describes the two included iptc_edit_adapter_item layouts inside the root (slot 0) and
     * places their bindings at indices 1 and 2 of the array that mapBindings builds. The size 5
     * must match the count passed to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item"},
            new int[] {1, 2},
            new int[] {jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_adapter_item,
                jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_adapter_item});
        // Views found by id rather than by tag go to fixed indices: the list-number TextView to 3
        // and the remove button to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.draratro.imagingedgemobile.transfer.R.id.image_creators_list_no, 3);
        sViewsWithIds.put(jp.co.draratro.imagingedgemobile.transfer.R.id.remove_image_creators_list_btn, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Maps the inflated view tree into a five-slot array (0 root layout, 1 and 2 nested bindings,
     * 3 text, 4 button) and hands it to the private constructor.
     */
    public IptcEditListImageCreatorsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private IptcEditListImageCreatorsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of locally observed fields, one per nested binding, matching
        // localFieldId 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[2]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[1]
            , (android.widget.ImageButton) bindings[4]
            );
        // Links each nested binding to this one, so that its changes come back through
        // onFieldChange.
        setContainedBinding(this.iptcIcImageCreatorsIdentifier);
        setContainedBinding(this.iptcIcImageCreatorsName);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with a full rebind, so the first execution also sets the labels and tags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any bits already pending are replaced by the
                // full-rebind bit, which executeBindings treats as covering every variable.
                mDirtyFlags = 0x20L;
        }
        iptcIcImageCreatorsName.invalidateAll();
        iptcIcImageCreatorsIdentifier.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the row's own flags under the same lock the setters use, then defers to the nested
        // bindings. The method is true if any of the three has unbound changes.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcImageCreatorsName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcImageCreatorsIdentifier.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo) variable);
        }
        else if (5 == variableId) {
            setIptcData((jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData) variable);
        }
        else if (2 == variableId) {
            setIndex((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Notifies property observers first, then schedules executeBindings; the dirty bit is
        // already set by then, so the scheduled pass sees it.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcImageCreatorsName.setLifecycleOwner(lifecycleOwner);
        iptcIcImageCreatorsIdentifier.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true marks the change as relevant, so a rebind follows. Local field 0 is the
        // name child and 1 the identifier child.
        switch (localFieldId) {
            case 0 :
                return onChangeIptcIcImageCreatorsName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcIcImageCreatorsIdentifier((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIptcIcImageCreatorsName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcImageCreatorsName, int fieldId) {
        // Only field id 0 counts. Bit 0x1 is not tested in executeBindings; it keeps
        // hasPendingBindings true, and the nested bindings run on every pass anyway.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcImageCreatorsIdentifier(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcImageCreatorsIdentifier, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags inside the lock. A setter called while binding runs then
        // sets fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int index = mIndex;
        // 0x20 is the full-rebind flag set by invalidateAll()
        long dirtyFlagsForCustomInfo = dirtyFlags & (0x4L | 0x20L);
        long dirtyFlagsForData = dirtyFlags & (0x8L | 0x20L);
        // Example: after only setIndex(3), dirtyFlags is 0x10. This branch pushes 3 to both
        // children, and the custom-info and data branches are skipped.
        if ((dirtyFlags & (0x10L | 0x20L)) != 0) {
            this.iptcIcImageCreatorsIdentifier.setIndex(index);
            this.iptcIcImageCreatorsName.setIndex(index);
        }
        if (dirtyFlagsForCustomInfo != 0) {
            this.iptcIcImageCreatorsIdentifier.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcImageCreatorsName.setIptcCustomInfo(iptcCustomInfo);
        }
        if (dirtyFlagsForData != 0) {
            this.iptcIcImageCreatorsIdentifier.setIptcData(iptcData);
            this.iptcIcImageCreatorsName.setIptcData(iptcData);
        }
        // Labels and IPTC tags are fixed for each child, so they are written only on a full
        // rebind, with the strings taken from the root view's resources.
        if ((dirtyFlags & 0x20L) != 0) {
            this.iptcIcImageCreatorsIdentifier.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_identifier));
            this.iptcIcImageCreatorsIdentifier.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_CREATORS_IDENTIFIER);
            this.iptcIcImageCreatorsName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_name));
            this.iptcIcImageCreatorsName.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_CREATORS_NAME);
        }
        // Runs each child's own bindings now, so the values pushed above reach the child views in
        // this same pass.
        executeBindingsOn(iptcIcImageCreatorsName);
        executeBindingsOn(iptcIcImageCreatorsIdentifier);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
