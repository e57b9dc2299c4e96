/*
 * Binds one artwork-or-object entry: a root LinearLayout holding seventeen included item layouts,
 * plus the TextView with id artwork_or_object_no and the ImageButton with id
 * remove_artwork_or_object_list_btn, which this class sets nothing on. Three variables (the custom
 * info, the index and the IptcData) are set from outside, and each setter marks a bit in
 * mDirtyFlags and requests a rebind. executeBindings then snapshots and clears those bits and
 * pushes only the changed variables into all seventeen includes. A full invalidation also gives
 * each include its localized name and its IptcTag. Changes reported by the includes arrive through
 * onFieldChange and only set per-include bits, and every pass ends by flushing each include with
 * executeBindingsOn.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

/**
 * Binding state lives in three places: the variable fields mIptcCustomInfo, mIndex and mIptcData,
 * which are assigned here but declared in the superclass; the 21-bit mDirtyFlags mask declared at
 * the end; and the seventeen included bindings, each keeping its own pending state until
 * executeBindings flushes it.
 */
public class IptcEditListArtworkOrObjectBindingImpl extends IptcEditListArtworkOrObjectBinding {

    /**
     * Describes the includes under slot 0, the root. mapBindings uses it to put each included
     * layout's binding into the matching slot of the Object array that the private constructor
     * unpacks.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by include; they take the slots after the seventeen
     * include slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 20 is the total slot count: slot 0 is the root LinearLayout, slots 1 to 17 are the
        // includes, and slots 18 and 19 are the id views. It has to agree with the count passed to
        // mapBindings in the public constructor, which is the highest slot, 19, plus one.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // The three parallel arrays must stay aligned entry by entry: the name, the target slot
        // and the R.layout id at one position describe one include. Positions 1, 2 and 5 put the
        // multi-line layout into slots 2, 3 and 6. The constructor casts exactly those slots to
        // IptcEditAdapterMultiLineItemBinding, so reordering here without changing those casts
        // would throw ClassCastException.
        sIncludes.setIncludes(0,
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_multi_line_item", "iptc_edit_adapter_multi_line_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_multi_line_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17},
            new int[] {R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_multi_line_item, R.layout.iptc_edit_adapter_multi_line_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_multi_line_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item});
        sViewsWithIds = new android.util.SparseIntArray();
        // 18 and 19 are the indexes the constructor reads for the TextView and the ImageButton
        // casts.
        sViewsWithIds.put(R.id.artwork_or_object_no, 18);
        sViewsWithIds.put(R.id.remove_artwork_or_object_list_btn, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Public entry point: mapBindings walks the view tree under root once and fills an array
     * indexed by slot, which the private constructor then unpacks into typed fields.
     */
    public IptcEditListArtworkOrObjectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private IptcEditListArtworkOrObjectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 17 to the superclass as the local field count, one per included binding;
        // onFieldChange handles exactly the ids 0 to 16. Each argument is read from a fixed slot
        // of bindings, and its cast type has to match the layout that sIncludes registers for that
        // slot.
        super(bindingComponent, root, 17
            , (android.widget.TextView) bindings[18]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[5]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[15]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[16]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) bindings[2]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) bindings[3]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[4]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[14]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[13]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[10]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[12]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[11]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[17]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[7]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[8]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[9]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) bindings[6]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[1]
            , (android.widget.ImageButton) bindings[19]
            );
        // Marks this binding as the container of each of the seventeen includes. This happens
        // before invalidateAll below, which calls into every include.
        setContainedBinding(this.iptcIcArtworkOrObjectCircaDateCreated);
        setContainedBinding(this.iptcIcArtworkOrObjectContentDesc);
        setContainedBinding(this.iptcIcArtworkOrObjectContributionDesc);
        setContainedBinding(this.iptcIcArtworkOrObjectCreator);
        setContainedBinding(this.iptcIcArtworkOrObjectCreatorId);
        setContainedBinding(this.iptcIcArtworkOrObjectDateCreated);
        setContainedBinding(this.iptcIcArtworkOrObjectLicensorId);
        setContainedBinding(this.iptcIcArtworkOrObjectLicensorName);
        setContainedBinding(this.iptcIcArtworkOrObjectNotice);
        setContainedBinding(this.iptcIcArtworkOrObjectOwnerId);
        setContainedBinding(this.iptcIcArtworkOrObjectOwnerName);
        setContainedBinding(this.iptcIcArtworkOrObjectPhysicalDesc);
        setContainedBinding(this.iptcIcArtworkOrObjectSource);
        setContainedBinding(this.iptcIcArtworkOrObjectSrcInventoryNum);
        setContainedBinding(this.iptcIcArtworkOrObjectSrcInventoryUrl);
        setContainedBinding(this.iptcIcArtworkOrObjectStylePeriod);
        setContainedBinding(this.iptcIcArtworkOrObjectTitle);
        // Slot 0 is the root LinearLayout; its plain view tag is cleared once the bindings array
        // has been built.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The first invalidateAll replaces the all-ones starting value of mDirtyFlags with just
        // 0x100000. Because that bit is part of every push mask, the first executeBindings sends
        // all three variables, names and tags into every include even though no setter has run
        // yet.
        invalidateAll();
    }

    /**
     * Marks everything stale by assigning 0x100000 rather than OR-ing it, which drops any
     * per-variable or per-include bits already set. Nothing is lost, because bit 20 alone passes
     * all three push masks and the name/tag test in executeBindings, and the includes are
     * invalidated directly below.
     */
    @Override
    public void invalidateAll() {
        // The flag write is guarded by this object's monitor, the same lock executeBindings takes
        // when it reads and clears the mask.
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        iptcIcArtworkOrObjectTitle.invalidateAll();
        iptcIcArtworkOrObjectCreator.invalidateAll();
        iptcIcArtworkOrObjectCreatorId.invalidateAll();
        iptcIcArtworkOrObjectDateCreated.invalidateAll();
        iptcIcArtworkOrObjectCircaDateCreated.invalidateAll();
        iptcIcArtworkOrObjectStylePeriod.invalidateAll();
        iptcIcArtworkOrObjectSource.invalidateAll();
        iptcIcArtworkOrObjectSrcInventoryNum.invalidateAll();
        iptcIcArtworkOrObjectSrcInventoryUrl.invalidateAll();
        iptcIcArtworkOrObjectNotice.invalidateAll();
        iptcIcArtworkOrObjectOwnerName.invalidateAll();
        iptcIcArtworkOrObjectOwnerId.invalidateAll();
        iptcIcArtworkOrObjectLicensorName.invalidateAll();
        iptcIcArtworkOrObjectLicensorId.invalidateAll();
        iptcIcArtworkOrObjectContentDesc.invalidateAll();
        iptcIcArtworkOrObjectContributionDesc.invalidateAll();
        iptcIcArtworkOrObjectPhysicalDesc.invalidateAll();
        // Called last, once this binding and every include have been marked stale.
        requestRebind();
    }

    /**
     * Reports true if this binding's mask is nonzero or if any include reports pending work. This
     * binding is checked first under the lock, then the includes outside it. It returns at the
     * first hit, so later includes are not queried. The per-include bits 0 to 16 set by
     * onFieldChange count here, even though executeBindings tests none of them.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcArtworkOrObjectTitle.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectCreator.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectCreatorId.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectDateCreated.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectCircaDateCreated.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectStylePeriod.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectSource.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectSrcInventoryNum.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectSrcInventoryUrl.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectNotice.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectOwnerName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectOwnerId.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectLicensorName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectLicensorId.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectContentDesc.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectContributionDesc.hasPendingBindings()) {
            return true;
        }
        if (iptcIcArtworkOrObjectPhysicalDesc.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id: 4 is the custom info, 2 the index and 5 the IptcData.
     * Any other id returns false and changes nothing. A wrong object type throws
     * ClassCastException. For id 2, a null cannot be unboxed to the int that setIndex takes and
     * throws NullPointerException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        }
        else if (2 == variableId) {
            setIndex((Integer) variable);
        }
        else if (5 == variableId) {
            setIptcData((IptcData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter stores its value, ORs in its own bit under the lock (custom info 0x20000, index
     * 0x40000, data 0x80000), notifies listeners with its variable id and requests a rebind.
     * Several calls before the rebind runs collapse into one pass that uses only the last stored
     * value, since executeBindings reads the field when it runs.
     */
    @Override
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo) {
        this.mIptcCustomInfo = iptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x20000L;
        }
        // The id passed here is the same one setVariable maps to this setter.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * The index is a primitive int and so is never null. It reaches every include through the
     * index block in executeBindings.
     */
    @Override
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * A null IptcData is accepted and is passed unchanged to all seventeen includes on the next
     * rebind.
     */
    @Override
    public void setIptcData(@Nullable IptcData iptcData) {
        this.mIptcData = iptcData;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Forwards the same owner to the superclass and then to each of the seventeen includes. The
     * includes get the owner only here, not through executeBindings.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectTitle.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectCreator.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectCreatorId.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectDateCreated.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectCircaDateCreated.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectStylePeriod.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectSource.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectSrcInventoryNum.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectSrcInventoryUrl.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectNotice.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectOwnerName.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectOwnerId.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectLicensorName.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectLicensorId.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectContentDesc.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectContributionDesc.setLifecycleOwner(lifecycleOwner);
        iptcIcArtworkOrObjectPhysicalDesc.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Ids 0 to 16 each select one include and its handler. Each handler's bit equals 1 shifted
     * left by the id; for example, id 13 selects the title handler, which sets 0x2000, that is 1
     * << 13. The id order follows the flag mapping at the end of the class, not the constructor's
     * argument order.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIptcIcArtworkOrObjectDateCreated((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcIcArtworkOrObjectPhysicalDesc((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 2 :
                return onChangeIptcIcArtworkOrObjectSrcInventoryUrl((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 3 :
                return onChangeIptcIcArtworkOrObjectLicensorId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 4 :
                return onChangeIptcIcArtworkOrObjectContributionDesc((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 5 :
                return onChangeIptcIcArtworkOrObjectCircaDateCreated((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            // Cases 6, 12 and 14 expect the multi-line item binding and all other cases expect the
            // single-line one. A mismatch with the object actually reported for that id would
            // throw ClassCastException.
            case 6 :
                return onChangeIptcIcArtworkOrObjectCreator((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) object, fieldId);
            case 7 :
                return onChangeIptcIcArtworkOrObjectContentDesc((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 8 :
                return onChangeIptcIcArtworkOrObjectSource((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 9 :
                return onChangeIptcIcArtworkOrObjectOwnerName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 10 :
                return onChangeIptcIcArtworkOrObjectSrcInventoryNum((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 11 :
                return onChangeIptcIcArtworkOrObjectNotice((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 12 :
                return onChangeIptcIcArtworkOrObjectStylePeriod((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) object, fieldId);
            case 13 :
                return onChangeIptcIcArtworkOrObjectTitle((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 14 :
                return onChangeIptcIcArtworkOrObjectCreatorId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding) object, fieldId);
            case 15 :
                return onChangeIptcIcArtworkOrObjectOwnerId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 16 :
                return onChangeIptcIcArtworkOrObjectLicensorName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
        }
        // Unknown ids fall through to false, and this binding marks nothing for them.
        return false;
    }
    /**
     * Only fieldId 0 is acted on: it sets bit 0x1 and returns true. Any other fieldId returns
     * false and leaves the mask untouched. The sixteen handlers below follow the same pattern,
     * each with its own bit.
     */
    private boolean onChangeIptcIcArtworkOrObjectDateCreated(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectDateCreated, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectPhysicalDesc(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectPhysicalDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectSrcInventoryUrl(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectLicensorId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectContributionDesc(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectContributionDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectCircaDateCreated(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectCircaDateCreated, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * One of the three handlers, with StylePeriod and CreatorId, that take the multi-line binding
     * type; its bit is 0x40, that is 1 << 6.
     */
    private boolean onChangeIptcIcArtworkOrObjectCreator(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreator, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectContentDesc(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectContentDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectSource(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectSource, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectOwnerName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectSrcInventoryNum(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectSrcInventoryNum, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectNotice(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectNotice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectStylePeriod(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectStylePeriod, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectTitle(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectCreatorId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBinding iptcIcArtworkOrObjectCreatorId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcArtworkOrObjectOwnerId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectOwnerId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Holds the highest per-include bit, 0x10000 or 1 << 16. Bits 17 to 20 belong to the three
     * variables and to the invalidate-all flag.
     */
    private boolean onChangeIptcIcArtworkOrObjectLicensorName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding iptcIcArtworkOrObjectLicensorName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one rebind pass. It takes a snapshot of the mask and clears it under the lock, so bits
     * set by a setter during the pass survive for the next pass. It then pushes each changed
     * variable into all seventeen includes, sets names and tags only on a full invalidation, and
     * finally flushes every include.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variable fields are read after the snapshot. A setter that runs after the clear
        // leaves its bit set, so its value is pushed again on the next pass even if this pass
        // already read it.
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        int index = mIndex;
        IptcData iptcData = mIptcData;
        // Each mask pairs one variable's bit with the invalidate-all bit 0x100000. For example,
        // after setIndex alone the snapshot is 0x40000: 0x40000 & 0x140000 is nonzero, while
        // 0x40000 & 0x120000 and 0x40000 & 0x180000 are both 0, so only the index block runs.
        // After invalidateAll the snapshot 0x100000 passes all three masks.
        long dirtyFlagsForIncludeLayout = dirtyFlags & 0x120000L;
        long dirtyFlagsForIndex = dirtyFlags & 0x140000L;
        long dirtyFlagsForIptcData = dirtyFlags & 0x180000L;

        // Each block sends one value, unchanged, to all seventeen includes, so an include never
        // gets an index different from its siblings.
        if (dirtyFlagsForIndex != 0) {
            this.iptcIcArtworkOrObjectCircaDateCreated.setIndex(index);
            this.iptcIcArtworkOrObjectContentDesc.setIndex(index);
            this.iptcIcArtworkOrObjectContributionDesc.setIndex(index);
            this.iptcIcArtworkOrObjectCreator.setIndex(index);
            this.iptcIcArtworkOrObjectCreatorId.setIndex(index);
            this.iptcIcArtworkOrObjectDateCreated.setIndex(index);
            this.iptcIcArtworkOrObjectLicensorId.setIndex(index);
            this.iptcIcArtworkOrObjectLicensorName.setIndex(index);
            this.iptcIcArtworkOrObjectNotice.setIndex(index);
            this.iptcIcArtworkOrObjectOwnerId.setIndex(index);
            this.iptcIcArtworkOrObjectOwnerName.setIndex(index);
            this.iptcIcArtworkOrObjectPhysicalDesc.setIndex(index);
            this.iptcIcArtworkOrObjectSource.setIndex(index);
            this.iptcIcArtworkOrObjectSrcInventoryNum.setIndex(index);
            this.iptcIcArtworkOrObjectSrcInventoryUrl.setIndex(index);
            this.iptcIcArtworkOrObjectStylePeriod.setIndex(index);
            this.iptcIcArtworkOrObjectTitle.setIndex(index);
        }
        // Selected by the custom info mask 0x120000. A null custom info is forwarded as is, with
        // no null check here.
        if (dirtyFlagsForIncludeLayout != 0) {
            this.iptcIcArtworkOrObjectCircaDateCreated.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectContentDesc.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectContributionDesc.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectCreator.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectCreatorId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectDateCreated.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectLicensorId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectLicensorName.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectNotice.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectOwnerId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectOwnerName.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectPhysicalDesc.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectSource.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectSrcInventoryNum.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectSrcInventoryUrl.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectStylePeriod.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcArtworkOrObjectTitle.setIptcCustomInfo(iptcCustomInfo);
        }
        // The same IptcData reference goes to all seventeen includes; what sets them apart is the
        // IptcTag and name given in the next block.
        if (dirtyFlagsForIptcData != 0) {
            this.iptcIcArtworkOrObjectCircaDateCreated.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectContentDesc.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectContributionDesc.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectCreator.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectCreatorId.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectDateCreated.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectLicensorId.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectLicensorName.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectNotice.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectOwnerId.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectOwnerName.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectPhysicalDesc.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectSource.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectSrcInventoryNum.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectSrcInventoryUrl.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectStylePeriod.setIptcData(iptcData);
            this.iptcIcArtworkOrObjectTitle.setIptcData(iptcData);
        }
        // Names and tags are constant per include, so they are set only when bit 20 is present: on
        // the first pass after construction and after each invalidateAll, never after a lone
        // setter call. Each name is looked up from the root view's resources at bind time.
        if ((dirtyFlags & 0x100000L) != 0) {
            // Each include gets a matching pair: a display string and its ARTWORK_OR_OBJECT_*
            // IptcTag. Changing one without the other would show a name that does not match the
            // tag the include carries.
            this.iptcIcArtworkOrObjectCircaDateCreated.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_circa_date_created));
            this.iptcIcArtworkOrObjectCircaDateCreated.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED);
            this.iptcIcArtworkOrObjectContentDesc.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_content_desc));
            this.iptcIcArtworkOrObjectContentDesc.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC);
            this.iptcIcArtworkOrObjectContributionDesc.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_contribution_desc));
            this.iptcIcArtworkOrObjectContributionDesc.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC);
            this.iptcIcArtworkOrObjectCreator.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_creator));
            this.iptcIcArtworkOrObjectCreator.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_CREATOR);
            this.iptcIcArtworkOrObjectCreatorId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_creator_id));
            this.iptcIcArtworkOrObjectCreatorId.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID);
            this.iptcIcArtworkOrObjectDateCreated.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_date_created));
            this.iptcIcArtworkOrObjectDateCreated.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED);
            this.iptcIcArtworkOrObjectLicensorId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_licensor_id));
            this.iptcIcArtworkOrObjectLicensorId.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID);
            this.iptcIcArtworkOrObjectLicensorName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_licensor_name));
            this.iptcIcArtworkOrObjectLicensorName.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME);
            this.iptcIcArtworkOrObjectNotice.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_notice));
            this.iptcIcArtworkOrObjectNotice.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_NOTICE);
            this.iptcIcArtworkOrObjectOwnerId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_owner_id));
            this.iptcIcArtworkOrObjectOwnerId.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_OWNER_ID);
            this.iptcIcArtworkOrObjectOwnerName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_owner_name));
            this.iptcIcArtworkOrObjectOwnerName.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME);
            this.iptcIcArtworkOrObjectPhysicalDesc.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_physical_desc));
            this.iptcIcArtworkOrObjectPhysicalDesc.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC);
            this.iptcIcArtworkOrObjectSource.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_source));
            this.iptcIcArtworkOrObjectSource.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_SOURCE);
            this.iptcIcArtworkOrObjectSrcInventoryNum.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_src_inventory_num));
            this.iptcIcArtworkOrObjectSrcInventoryNum.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM);
            this.iptcIcArtworkOrObjectSrcInventoryUrl.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_src_inventory_url));
            this.iptcIcArtworkOrObjectSrcInventoryUrl.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL);
            this.iptcIcArtworkOrObjectStylePeriod.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_style_period));
            this.iptcIcArtworkOrObjectStylePeriod.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD);
            this.iptcIcArtworkOrObjectTitle.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_title));
            this.iptcIcArtworkOrObjectTitle.setIptcTag(IptcTag.ARTWORK_OR_OBJECT_TITLE);
        }
        // Every include is flushed on every pass, whatever bits were set, so values just pushed to
        // it and changes marked inside it are applied in this same pass.
        executeBindingsOn(iptcIcArtworkOrObjectTitle);
        executeBindingsOn(iptcIcArtworkOrObjectCreator);
        executeBindingsOn(iptcIcArtworkOrObjectCreatorId);
        executeBindingsOn(iptcIcArtworkOrObjectDateCreated);
        executeBindingsOn(iptcIcArtworkOrObjectCircaDateCreated);
        executeBindingsOn(iptcIcArtworkOrObjectStylePeriod);
        executeBindingsOn(iptcIcArtworkOrObjectSource);
        executeBindingsOn(iptcIcArtworkOrObjectSrcInventoryNum);
        executeBindingsOn(iptcIcArtworkOrObjectSrcInventoryUrl);
        executeBindingsOn(iptcIcArtworkOrObjectNotice);
        executeBindingsOn(iptcIcArtworkOrObjectOwnerName);
        executeBindingsOn(iptcIcArtworkOrObjectOwnerId);
        executeBindingsOn(iptcIcArtworkOrObjectLicensorName);
        executeBindingsOn(iptcIcArtworkOrObjectLicensorId);
        executeBindingsOn(iptcIcArtworkOrObjectContentDesc);
        executeBindingsOn(iptcIcArtworkOrObjectContributionDesc);
        executeBindingsOn(iptcIcArtworkOrObjectPhysicalDesc);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iptcIcArtworkOrObjectDateCreated
        flag 1 (0x2L): iptcIcArtworkOrObjectPhysicalDesc
        flag 2 (0x4L): iptcIcArtworkOrObjectSrcInventoryUrl
        flag 3 (0x8L): iptcIcArtworkOrObjectLicensorId
        flag 4 (0x10L): iptcIcArtworkOrObjectContributionDesc
        flag 5 (0x20L): iptcIcArtworkOrObjectCircaDateCreated
        flag 6 (0x40L): iptcIcArtworkOrObjectCreator
        flag 7 (0x80L): iptcIcArtworkOrObjectContentDesc
        flag 8 (0x100L): iptcIcArtworkOrObjectSource
        flag 9 (0x200L): iptcIcArtworkOrObjectOwnerName
        flag 10 (0x400L): iptcIcArtworkOrObjectSrcInventoryNum
        flag 11 (0x800L): iptcIcArtworkOrObjectNotice
        flag 12 (0x1000L): iptcIcArtworkOrObjectStylePeriod
        flag 13 (0x2000L): iptcIcArtworkOrObjectTitle
        flag 14 (0x4000L): iptcIcArtworkOrObjectCreatorId
        flag 15 (0x8000L): iptcIcArtworkOrObjectOwnerId
        flag 16 (0x10000L): iptcIcArtworkOrObjectLicensorName
        flag 17 (0x20000L): iptcCustomInfo
        flag 18 (0x40000L): index
        flag 19 (0x80000L): iptcData
        flag 20 (0x100000L): null
    flag mapping end*/
}
