/*
 * Binds one row of the image-registry-entries list to three nested adapter-item bindings: entry
 * role, image identifier and organization identifier. Each setter stores its variable, ORs a bit
 * into mDirtyFlags and requests a rebind. executeBindings takes a snapshot of the bits, sends each
 * changed variable to all three children, writes the fixed labels and tags only on a full rebind,
 * and then runs the children's own bindings. A change reported by a child only marks this row as
 * pending. It does not alter what is pushed.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class IptcEditListImageRegistryEntriesBindingImpl extends IptcEditListImageRegistryEntriesBinding  {

    /**
     * Places the three included iptc_edit_adapter_item layouts inside the root (slot 0) at binding
     * indices 1, 2 and 3. The size 6 must equal the count given to mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item"},
            new int[] {1, 2, 3},
            new int[] {jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_adapter_item,
                jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_adapter_item,
                jp.co.draratro.imagingedgemobile.transfer.R.layout.iptc_edit_adapter_item});
        // Views located by id take the remaining slots: the list-number TextView at 4 and the
        // remove button at 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(jp.co.draratro.imagingedgemobile.transfer.R.id.image_registry_entries_list_no, 4);
        sViewsWithIds.put(jp.co.draratro.imagingedgemobile.transfer.R.id.remove_image_registry_entries_list_btn, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Builds the six-slot array from the inflated tree and forwards it to the private constructor.
     */
    public IptcEditListImageRegistryEntriesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private IptcEditListImageRegistryEntriesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is one observed field per nested binding. Matching the base constructor's order,
        // slot 3 becomes the entry role, slot 2 the image identifier and slot 1 the organization
        // identifier. Swapping these indices would attach the wrong label and tag to each item.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[3]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[2]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            );
        // Links the three nested bindings to this one, so that their changes are reported through
        // onFieldChange.
        setContainedBinding(this.iptcIcRegistryEntryRole);
        setContainedBinding(this.iptcIcRegistryImageIdentifier);
        setContainedBinding(this.iptcIcRegistryOrganizationIdentifier);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root layout once it has been mapped.
        this.mboundView0.setTag(null);
        // Associates this binding with the root view so that it can later be looked up from that
        // view.
        setRootTag(root);
        // The initial full rebind replaces the all-ones starting flags with 0x40, so the first
        // execution sets every value, label and tag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: the full-rebind bit stands for every variable, so
                // other pending bits are redundant.
                mDirtyFlags = 0x40L;
        }
        iptcIcRegistryOrganizationIdentifier.invalidateAll();
        iptcIcRegistryImageIdentifier.invalidateAll();
        iptcIcRegistryEntryRole.invalidateAll();
        // The children are invalidated before this row's rebind is requested, so their full state
        // is also rewritten in the next pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks the row's own flags first under the lock, then each child in turn, stopping at
        // the first that still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcRegistryOrganizationIdentifier.hasPendingBindings()) {
            return true;
        }
        if (iptcIcRegistryImageIdentifier.hasPendingBindings()) {
            return true;
        }
        if (iptcIcRegistryEntryRole.hasPendingBindings()) {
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

    /**
     * Bit 0x8 routes this value to all three children on the next executeBindings.
     */
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Bit 0x20 marks the index; executeBindings copies it to all three children.
     */
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcRegistryOrganizationIdentifier.setLifecycleOwner(lifecycleOwner);
        iptcIcRegistryImageIdentifier.setLifecycleOwner(lifecycleOwner);
        iptcIcRegistryEntryRole.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the order of the base-class fields: 0 entry role, 1 image
        // identifier, 2 organization identifier. Any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIptcIcRegistryEntryRole((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcIcRegistryImageIdentifier((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 2 :
                return onChangeIptcIcRegistryOrganizationIdentifier((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIptcIcRegistryEntryRole(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcRegistryEntryRole, int fieldId) {
        // Only field id 0 sets the child's bit (0x1 here, 0x2 and 0x4 for the others).
        // executeBindings never tests these bits, so their effect is to keep hasPendingBindings
        // true until the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcRegistryImageIdentifier(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcRegistryImageIdentifier, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcRegistryOrganizationIdentifier(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcRegistryOrganizationIdentifier, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and reset happen under one lock, so a setter racing with this pass either lands
        // in this snapshot or leaves a new bit for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int index = mIndex;
        // 0x40 is the full-rebind flag set by invalidateAll()
        long dirtyFlagsForCustomInfo = dirtyFlags & (0x8L | 0x40L);
        long dirtyFlagsForData = dirtyFlags & (0x10L | 0x40L);
        // Example: setIptcData followed by setIndex leaves dirtyFlags at 0x30. The index and data
        // branches then run for all three children, and the custom-info and label branches are
        // skipped.
        if ((dirtyFlags & (0x20L | 0x40L)) != 0) {
            this.iptcIcRegistryEntryRole.setIndex(index);
            this.iptcIcRegistryImageIdentifier.setIndex(index);
            this.iptcIcRegistryOrganizationIdentifier.setIndex(index);
        }
        if (dirtyFlagsForCustomInfo != 0) {
            this.iptcIcRegistryEntryRole.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcRegistryImageIdentifier.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcRegistryOrganizationIdentifier.setIptcCustomInfo(iptcCustomInfo);
        }
        if (dirtyFlagsForData != 0) {
            this.iptcIcRegistryEntryRole.setIptcData(iptcData);
            this.iptcIcRegistryImageIdentifier.setIptcData(iptcData);
            this.iptcIcRegistryOrganizationIdentifier.setIptcData(iptcData);
        }
        // The labels and IPTC tags depend only on which child is which, so they are written only
        // on a full rebind, with the strings read from the root's resources.
        if ((dirtyFlags & 0x40L) != 0) {
            this.iptcIcRegistryEntryRole.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_registry_entry_role));
            this.iptcIcRegistryEntryRole.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE);
            this.iptcIcRegistryImageIdentifier.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_registry_image_identifier));
            this.iptcIcRegistryImageIdentifier.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER);
            this.iptcIcRegistryOrganizationIdentifier.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_registry_organization_identifier));
            this.iptcIcRegistryOrganizationIdentifier.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER);
        }
        // Runs each child's pending bindings in this same pass, so values pushed above show up
        // right away rather than on a later frame.
        executeBindingsOn(iptcIcRegistryOrganizationIdentifier);
        executeBindingsOn(iptcIcRegistryImageIdentifier);
        executeBindingsOn(iptcIcRegistryEntryRole);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
