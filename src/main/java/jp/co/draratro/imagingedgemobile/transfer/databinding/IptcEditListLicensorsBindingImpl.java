/*
 * Binds one licensor entry of an IPTC editing list to a LinearLayout. The layout holds fourteen
 * included item layouts (twelve edit items and two telephone-type spinner items), a list-number
 * TextView and a remove button. Three variables, the custom field info, the IptcData and an int
 * index, arrive through their setters or setVariable; each marks a bit in mDirtyFlags and requests
 * a rebind. executeBindings later takes and clears those bits, forwards the changed values to
 * every child binding, then runs each child's own bindings. Invalidation and the lifecycle owner
 * are passed down to all fourteen children, and children report changes back through
 * onFieldChange, which only marks bits.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

/**
 * Keeps the three bound variables in the inherited fields mIptcCustomInfo, mIptcData and mIndex,
 * plus the dirty bitmask. Every read and write of mDirtyFlags happens inside synchronized(this),
 * so a setter running on one thread and executeBindings on another cannot lose each other's bits.
 */
public class IptcEditListLicensorsBindingImpl extends IptcEditListLicensorsBinding  {

    /**
     * Tells mapBindings where the included layouts sit: 17 binding slots in total. Slot 0 is the
     * root view, and the includes inside it fill slots 1 to 14.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        // The three parallel arrays must stay aligned entry by entry. The 12th and 14th entries
        // (slots 12 and 14) are the telephone-type spinner layout; every other entry is the edit
        // item layout. The constructor casts those same slots to
        // IptcSpinnerTelephoneTypeItemBinding, so reordering an entry here without matching the
        // casts fails with a ClassCastException.
        sIncludes.setIncludes(0,
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_spinner_telephone_type_item", "iptc_edit_adapter_item", "iptc_spinner_telephone_type_item"},
            new int[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14},
            new int[] {R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_spinner_telephone_type_item,R.layout.iptc_edit_adapter_item,R.layout.iptc_spinner_telephone_type_item});
        // Maps the two plain views by resource id to slots 15 and 16, the last two of the 17. The
        // constructor hands them on as the TextView and the ImageButton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.licensors_list_no, 15);
        sViewsWithIds.put(R.id.remove_licensors_list_btn, 16);
    }
    /**
     * Root LinearLayout taken from slot 0 of the mapped bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IptcEditListLicensorsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root once and fills a 17-element array from sIncludes and
        // sViewsWithIds. The slot numbers used in the private constructor index that array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private IptcEditListLicensorsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 14 passed to super is the number of observed local fields, which matches
        // localFieldIds 0 to 13 in onFieldChange. The array is read out of slot order: the first
        // child argument is slot 6 and the fifth is slot 1, following the parameter order of the
        // superclass constructor.
        super(bindingComponent, root, 14
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[6]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[9]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[10]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[5]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[1]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[2]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[8]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[7]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[4]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[11]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding) bindings[12]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[13]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding) bindings[14]
            , (jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageButton) bindings[16]
            );
        // Registering each child as contained by this binding routes a child's own rebind requests
        // through this parent, so the whole entry is rebound in one pass instead of each child
        // scheduling its own.
        setContainedBinding(this.iptcIcLicensorsCity);
        setContainedBinding(this.iptcIcLicensorsCountry);
        setContainedBinding(this.iptcIcLicensorsEmail);
        setContainedBinding(this.iptcIcLicensorsExtendedAddress);
        setContainedBinding(this.iptcIcLicensorsId);
        setContainedBinding(this.iptcIcLicensorsName);
        setContainedBinding(this.iptcIcLicensorsPostalCode);
        setContainedBinding(this.iptcIcLicensorsStateRegion);
        setContainedBinding(this.iptcIcLicensorsStreetAddress);
        setContainedBinding(this.iptcIcLicensorsTelephone1);
        setContainedBinding(this.iptcIcLicensorsTelephone1Type);
        setContainedBinding(this.iptcIcLicensorsTelephone2);
        setContainedBinding(this.iptcIcLicensorsTelephone2Type);
        setContainedBinding(this.iptcIcLicensorsUrl);
        // Clearing the tag removes the marker mapBindings used to locate this view. setRootTag
        // then stores this binding on the root so the binding can be looked up from the view
        // later.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the first full bind. invalidateAll leaves only bit 17 set, and every mask tested
        // in executeBindings includes that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any bits already pending are replaced by
                // 0x20000. That loses nothing, because each of the four blocks in executeBindings
                // tests a mask containing 0x20000. A full invalidation therefore pushes names,
                // tags, custom info, data and index again.
                mDirtyFlags = 0x20000L;
        }
        // Each child is also invalidated, after the lock is released, so every child redoes its
        // own full bind during the next pass.
        iptcIcLicensorsId.invalidateAll();
        iptcIcLicensorsName.invalidateAll();
        iptcIcLicensorsUrl.invalidateAll();
        iptcIcLicensorsStreetAddress.invalidateAll();
        iptcIcLicensorsExtendedAddress.invalidateAll();
        iptcIcLicensorsCity.invalidateAll();
        iptcIcLicensorsStateRegion.invalidateAll();
        iptcIcLicensorsPostalCode.invalidateAll();
        iptcIcLicensorsCountry.invalidateAll();
        iptcIcLicensorsEmail.invalidateAll();
        iptcIcLicensorsTelephone1.invalidateAll();
        iptcIcLicensorsTelephone1Type.invalidateAll();
        iptcIcLicensorsTelephone2.invalidateAll();
        iptcIcLicensorsTelephone2Type.invalidateAll();
        // Schedules the pass that runs executeBindings, where the fixed-name block and the three
        // value blocks all fire.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own bits first, then each child in turn, returning at the
            // first pending one. A bit set by a child's onFieldChange and work still queued inside
            // a child both make this return true.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcLicensorsId.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsUrl.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsStreetAddress.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsExtendedAddress.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsCity.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsStateRegion.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsPostalCode.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsCountry.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsEmail.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsTelephone1.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsTelephone1Type.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsTelephone2.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLicensorsTelephone2Type.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches a numeric variable id to its typed setter. An unknown id returns false and
        // changes nothing. A value of the wrong type throws ClassCastException, and a null passed
        // for id 2 throws NullPointerException when the Integer is unboxed for setIndex.
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        }
        else if (5 == variableId) {
            setIptcData((IptcData) variable);
        }
        else if (2 == variableId) {
            setIndex((Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo) {
        // The value is stored before the lock is taken, then bit 14 (0x4000) is marked.
        // executeBindings forwards custom info only when this bit or the full-bind bit is set.
        // notifyPropertyChanged informs observers of this binding, and requestRebind schedules the
        // pass.
        this.mIptcCustomInfo = iptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable IptcData iptcData) {
        // Marks bit 15 (0x8000). Only the data block in executeBindings tests this bit, so a new
        // IptcData alone does not reapply names, tags, custom info or index.
        this.mIptcData = iptcData;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIndex(int index) {
        // Marks bit 16 (0x10000). The index is a primitive int, so unlike the other two variables
        // it can never be null when it reaches the children.
        this.mIndex = index;
        synchronized(this) {
            mDirtyFlags |= 0x10000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to each of the fourteen children, so each child observes with the
        // same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsId.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsName.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsUrl.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsStreetAddress.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsExtendedAddress.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsCity.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsStateRegion.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsPostalCode.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsCountry.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsEmail.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsTelephone1.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsTelephone1Type.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsTelephone2.setLifecycleOwner(lifecycleOwner);
        iptcIcLicensorsTelephone2Type.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a child observed under a localFieldId reports a change. The localFieldId
        // order (0 Telephone1, 1 Telephone1Type, 2 Id, and so on) differs from the include order
        // and equals the bit number each handler sets. An id outside 0 to 13 returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIptcIcLicensorsTelephone1((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcIcLicensorsTelephone1Type((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding) object, fieldId);
            case 2 :
                return onChangeIptcIcLicensorsId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 3 :
                return onChangeIptcIcLicensorsStreetAddress((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 4 :
                return onChangeIptcIcLicensorsStateRegion((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 5 :
                return onChangeIptcIcLicensorsEmail((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 6 :
                return onChangeIptcIcLicensorsCity((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 7 :
                return onChangeIptcIcLicensorsTelephone2Type((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding) object, fieldId);
            case 8 :
                return onChangeIptcIcLicensorsTelephone2((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 9 :
                return onChangeIptcIcLicensorsUrl((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 10 :
                return onChangeIptcIcLicensorsName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 11 :
                return onChangeIptcIcLicensorsCountry((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 12 :
                return onChangeIptcIcLicensorsPostalCode((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
            case 13 :
                return onChangeIptcIcLicensorsExtendedAddress((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsTelephone1(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsTelephone1, int fieldId) {
        // Only a fieldId of 0 marks bit 0 and returns true, and that true makes the library
        // request a rebind of this binding. Any other fieldId returns false and leaves the flags
        // untouched. No mask in executeBindings tests bits 0 to 13 individually, so the effect of
        // this bit is the rebind itself plus a true from hasPendingBindings until the next pass
        // clears it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsTelephone1Type(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding IptcIcLicensorsTelephone1Type, int fieldId) {
        // Same rule for the first telephone-type spinner child, using bit 1. Only a fieldId of 0
        // counts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsId, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsStreetAddress(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsStreetAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsStateRegion(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsStateRegion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsEmail(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsEmail, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsCity(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsTelephone2Type(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBinding IptcIcLicensorsTelephone2Type, int fieldId) {
        // Same rule for the second telephone-type spinner child, using bit 7 (0x80).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsTelephone2(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsTelephone2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsUrl(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsUrl, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsCountry(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsCountry, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsPostalCode(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsPostalCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcLicensorsExtendedAddress(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBinding IptcIcLicensorsExtendedAddress, int fieldId) {
        // Bit 13 is the highest bit a child can set; bits 14 to 17 belong to the three variables
        // and the full-bind marker.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A setter or child change that lands while the
        // bindings below run sets fresh bits and triggers another pass, rather than being wiped by
        // this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the variables into locals so that all fourteen children receive the same values
        // in this pass, even if a setter runs concurrently.
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int index = mIndex;

        // Field names and tags are fixed; they are only set after invalidateAll()
        if ((dirtyFlags & 0x20000L) != 0) {
            // Both telephone-type spinners get the same label string; only their tags tell them
            // apart. Example: after the constructor's invalidateAll, dirtyFlags is 0x20000, so
            // this block runs together with all three blocks below.
            this.iptcIcLicensorsCity.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_city));
            this.iptcIcLicensorsCity.setIptcTag(IptcTag.LICENSORS_CITY);
            this.iptcIcLicensorsCountry.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_country));
            this.iptcIcLicensorsCountry.setIptcTag(IptcTag.LICENSORS_COUNTRY);
            this.iptcIcLicensorsEmail.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_email));
            this.iptcIcLicensorsEmail.setIptcTag(IptcTag.LICENSORS_EMAIL);
            this.iptcIcLicensorsExtendedAddress.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_extended_address));
            this.iptcIcLicensorsExtendedAddress.setIptcTag(IptcTag.LICENSORS_EXTENDED_ADDRESS);
            this.iptcIcLicensorsId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_id));
            this.iptcIcLicensorsId.setIptcTag(IptcTag.LICENSORS_ID);
            this.iptcIcLicensorsName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_name));
            this.iptcIcLicensorsName.setIptcTag(IptcTag.LICENSORS_NAME);
            this.iptcIcLicensorsPostalCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_zip));
            this.iptcIcLicensorsPostalCode.setIptcTag(IptcTag.LICENSORS_POSTAL_CODE);
            this.iptcIcLicensorsStateRegion.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_state_region));
            this.iptcIcLicensorsStateRegion.setIptcTag(IptcTag.LICENSORS_STATE_REGION);
            this.iptcIcLicensorsStreetAddress.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_street_address));
            this.iptcIcLicensorsStreetAddress.setIptcTag(IptcTag.LICENSORS_STREET_ADDRESS);
            this.iptcIcLicensorsTelephone1.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_telephone_1));
            this.iptcIcLicensorsTelephone1.setIptcTag(IptcTag.LICENSORS_TELEPHONE1);
            this.iptcIcLicensorsTelephone1Type.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_type));
            this.iptcIcLicensorsTelephone1Type.setIptcTag(IptcTag.LICENSORS_TELEPHONE1_TYPE);
            this.iptcIcLicensorsTelephone2.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_telephone_2));
            this.iptcIcLicensorsTelephone2.setIptcTag(IptcTag.LICENSORS_TELEPHONE2);
            this.iptcIcLicensorsTelephone2Type.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_type));
            this.iptcIcLicensorsTelephone2Type.setIptcTag(IptcTag.LICENSORS_TELEPHONE2_TYPE);
            this.iptcIcLicensorsUrl.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_url));
            this.iptcIcLicensorsUrl.setIptcTag(IptcTag.LICENSORS_URL);
        }
        // 0x24000 is bit 14 plus bit 17. Example: after only setIptcData, dirtyFlags is 0x8000.
        // Then 0x8000 & 0x24000 is 0, so custom info is skipped, while 0x8000 & 0x28000 is 0x8000
        // and the data block runs.
        if ((dirtyFlags & 0x24000L) != 0) {
            this.iptcIcLicensorsCity.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsCountry.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsEmail.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsExtendedAddress.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsName.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsPostalCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsStateRegion.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsStreetAddress.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsTelephone1.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsTelephone1Type.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsTelephone2.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsTelephone2Type.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLicensorsUrl.setIptcCustomInfo(iptcCustomInfo);
        }
        // Bits 15 and 17. The same IptcData reference goes to all fourteen children; each child is
        // told apart only by the tag set in the first block.
        if ((dirtyFlags & 0x28000L) != 0) {
            this.iptcIcLicensorsCity.setIptcData(iptcData);
            this.iptcIcLicensorsCountry.setIptcData(iptcData);
            this.iptcIcLicensorsEmail.setIptcData(iptcData);
            this.iptcIcLicensorsExtendedAddress.setIptcData(iptcData);
            this.iptcIcLicensorsId.setIptcData(iptcData);
            this.iptcIcLicensorsName.setIptcData(iptcData);
            this.iptcIcLicensorsPostalCode.setIptcData(iptcData);
            this.iptcIcLicensorsStateRegion.setIptcData(iptcData);
            this.iptcIcLicensorsStreetAddress.setIptcData(iptcData);
            this.iptcIcLicensorsTelephone1.setIptcData(iptcData);
            this.iptcIcLicensorsTelephone1Type.setIptcData(iptcData);
            this.iptcIcLicensorsTelephone2.setIptcData(iptcData);
            this.iptcIcLicensorsTelephone2Type.setIptcData(iptcData);
            this.iptcIcLicensorsUrl.setIptcData(iptcData);
        }
        // Bits 16 and 17. Every field of this licensor entry receives the same index, so all
        // fourteen children point at the same list position.
        if ((dirtyFlags & 0x30000L) != 0) {
            this.iptcIcLicensorsCity.setIndex(index);
            this.iptcIcLicensorsCountry.setIndex(index);
            this.iptcIcLicensorsEmail.setIndex(index);
            this.iptcIcLicensorsExtendedAddress.setIndex(index);
            this.iptcIcLicensorsId.setIndex(index);
            this.iptcIcLicensorsName.setIndex(index);
            this.iptcIcLicensorsPostalCode.setIndex(index);
            this.iptcIcLicensorsStateRegion.setIndex(index);
            this.iptcIcLicensorsStreetAddress.setIndex(index);
            this.iptcIcLicensorsTelephone1.setIndex(index);
            this.iptcIcLicensorsTelephone1Type.setIndex(index);
            this.iptcIcLicensorsTelephone2.setIndex(index);
            this.iptcIcLicensorsTelephone2Type.setIndex(index);
            this.iptcIcLicensorsUrl.setIndex(index);
        }
        // Runs each child's pending bindings now, after the new values were set above, so the
        // whole entry updates within this single pass. A child with nothing pending returns
        // without rebinding.
        executeBindingsOn(iptcIcLicensorsId);
        executeBindingsOn(iptcIcLicensorsName);
        executeBindingsOn(iptcIcLicensorsUrl);
        executeBindingsOn(iptcIcLicensorsStreetAddress);
        executeBindingsOn(iptcIcLicensorsExtendedAddress);
        executeBindingsOn(iptcIcLicensorsCity);
        executeBindingsOn(iptcIcLicensorsStateRegion);
        executeBindingsOn(iptcIcLicensorsPostalCode);
        executeBindingsOn(iptcIcLicensorsCountry);
        executeBindingsOn(iptcIcLicensorsEmail);
        executeBindingsOn(iptcIcLicensorsTelephone1);
        executeBindingsOn(iptcIcLicensorsTelephone1Type);
        executeBindingsOn(iptcIcLicensorsTelephone2);
        executeBindingsOn(iptcIcLicensorsTelephone2Type);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iptcIcLicensorsTelephone1
        flag 1 (0x2L): iptcIcLicensorsTelephone1Type
        flag 2 (0x4L): iptcIcLicensorsId
        flag 3 (0x8L): iptcIcLicensorsStreetAddress
        flag 4 (0x10L): iptcIcLicensorsStateRegion
        flag 5 (0x20L): iptcIcLicensorsEmail
        flag 6 (0x40L): iptcIcLicensorsCity
        flag 7 (0x80L): iptcIcLicensorsTelephone2Type
        flag 8 (0x100L): iptcIcLicensorsTelephone2
        flag 9 (0x200L): iptcIcLicensorsUrl
        flag 10 (0x400L): iptcIcLicensorsName
        flag 11 (0x800L): iptcIcLicensorsCountry
        flag 12 (0x1000L): iptcIcLicensorsPostalCode
        flag 13 (0x2000L): iptcIcLicensorsExtendedAddress
        flag 14 (0x4000L): iptcCustomInfo
        flag 15 (0x8000L): iptcData
        flag 16 (0x10000L): index
        flag 17 (0x20000L): fixed field names and tags
    flag mapping end*/
}
