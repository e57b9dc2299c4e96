/*
 * Wires the location-shown entry layout to its bindable variables. Two static tables tell
 * mapBindings where the seven included rows (slots 1–7) and the two id'd views (slots 8–9) are.
 * The constructor takes those slots from the mapped array and registers each row as a contained
 * binding. Each setter ORs a dirty bit and requests a rebind. executeBindings snapshots and clears
 * the bits, pushes changed variables into all seven rows and runs each row's own bindings. A full
 * invalidation also gives each row a constant label and a distinct IptcTag, so the rows edit
 * different tags of the same data at the same index.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public class IptcEditListLocationShownBindingImpl extends IptcEditListLocationShownBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots cover the root (slot 0), the seven includes and the two id'd views. All
        // includes sit directly under slot 0, the root LinearLayout.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_spinner_location_shown_country_code_item", "iptc_edit_adapter_item", "iptc_edit_adapter_multi_line_item"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_spinner_location_shown_country_code_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_multi_line_item});
        // Views outside the includes that need a field: the list number goes in slot 8 and the
        // remove button in slot 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.location_shown_list_no, 8);
        sViewsWithIds.put(R.id.remove_location_shown_list_btn, 9);
    }
    @NonNull
    private final LinearLayoutHolder mboundView0Holder = null;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * mapBindings walks the root view once and fills a ten-element array using the two tables,
     * then the private constructor unpacks it.
     */
    public IptcEditListLocationShownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order differs from argument order. For example, country code comes from slot 5 but is
     * the third argument, and location id from slot 7 is the fourth.
     */
    private IptcEditListLocationShownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Seven observed local fields, one per included row (flags 0x1 to 0x40).
        super(bindingComponent, root, 7
            , (IptcEditAdapterItemBinding) bindings[1]
            , (IptcEditAdapterItemBinding) bindings[2]
            , (IptcSpinnerLocationShownCountryCodeItemBinding) bindings[5]
            , (IptcEditAdapterMultiLineItemBinding) bindings[7]
            , (IptcEditAdapterItemBinding) bindings[3]
            , (IptcEditAdapterItemBinding) bindings[4]
            , (IptcEditAdapterItemBinding) bindings[6]
            , (TextView) bindings[8]
            , (ImageButton) bindings[9]
            );
        // Each row is registered as contained so that rebinds requested by a row are handled
        // through this binding.
        setContainedBinding(this.iptcIcLocationShownCity);
        setContainedBinding(this.iptcIcLocationShownCountry);
        setContainedBinding(this.iptcIcLocationShownCountryCode);
        setContainedBinding(this.iptcIcLocationShownLocationId);
        setContainedBinding(this.iptcIcLocationShownState);
        setContainedBinding(this.iptcIcLocationShownSublocation);
        setContainedBinding(this.iptcIcLocationShownWorldRegion);
        // Slot 0's tag is cleared, then setRootTag tags root with this binding, so bind can later
        // find it from the view.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with just the constant bit, which
        // still covers all three variable masks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        iptcIcLocationShownCity.invalidateAll();
        iptcIcLocationShownCountry.invalidateAll();
        iptcIcLocationShownCountryCode.invalidateAll();
        iptcIcLocationShownLocationId.invalidateAll();
        iptcIcLocationShownState.invalidateAll();
        iptcIcLocationShownSublocation.invalidateAll();
        iptcIcLocationShownWorldRegion.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcLocationShownCity.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownCountry.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownCountryCode.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownLocationId.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownState.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownSublocation.hasPendingBindings()) {
            return true;
        }
        if (iptcIcLocationShownWorldRegion.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownCity.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownCountry.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownCountryCode.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownLocationId.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownState.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownSublocation.setLifecycleOwner(lifecycleOwner);
        iptcIcLocationShownWorldRegion.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0 (the whole child binding) marks this binding dirty.
        if (localFieldId >= 0 && localFieldId < 7 && fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A setter running during binding
        // therefore sets a fresh bit and causes another pass instead of being cleared unseen.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals read after the snapshot give every row the same values within this pass.
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        IptcData iptcData = mIptcData;
        int index = mIndex;

        // getResources is read through the root view, so labels follow that view's current
        // configuration.
        if ((dirtyFlags & 0x400L) != 0) {
            // constant names and tags, set only after a full invalidation
            this.iptcIcLocationShownCity.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_city));
            this.iptcIcLocationShownCity.setIptcTag(IptcTag.LOCATION_SHOWN_CITY);
            this.iptcIcLocationShownCountry.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_country));
            this.iptcIcLocationShownCountry.setIptcTag(IptcTag.LOCATION_SHOWN_COUNTRY);
            this.iptcIcLocationShownCountryCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_country_code));
            this.iptcIcLocationShownCountryCode.setIptcTag(IptcTag.LOCATION_SHOWN_COUNTRY_CODE);
            this.iptcIcLocationShownLocationId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_location_id));
            this.iptcIcLocationShownLocationId.setIptcTag(IptcTag.LOCATION_SHOWN_LOCATION_ID);
            this.iptcIcLocationShownState.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_state));
            this.iptcIcLocationShownState.setIptcTag(IptcTag.LOCATION_SHOWN_STATE);
            this.iptcIcLocationShownSublocation.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_sublocation));
            this.iptcIcLocationShownSublocation.setIptcTag(IptcTag.LOCATION_SHOWN_SUBLOCATION);
            this.iptcIcLocationShownWorldRegion.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_world_region));
            this.iptcIcLocationShownWorldRegion.setIptcTag(IptcTag.LOCATION_SHOWN_WORLD_REGION);
        }
        // 0x480 is the custom-info bit plus the constant bit. After only setIptcCustomInfo, flags
        // are 0x80: 0x80 & 0x480 is nonzero, while 0x80 & 0x500 and 0x80 & 0x600 are zero, so only
        // custom info is pushed.
        if ((dirtyFlags & 0x480L) != 0) {
            this.iptcIcLocationShownCity.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownCountry.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownCountryCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownLocationId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownState.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownSublocation.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcLocationShownWorldRegion.setIptcCustomInfo(iptcCustomInfo);
        }
        // Every row receives the same IptcData object. Each row reads its own field through the
        // tag set in the constant block.
        if ((dirtyFlags & 0x500L) != 0) {
            this.iptcIcLocationShownCity.setIptcData(iptcData);
            this.iptcIcLocationShownCountry.setIptcData(iptcData);
            this.iptcIcLocationShownCountryCode.setIptcData(iptcData);
            this.iptcIcLocationShownLocationId.setIptcData(iptcData);
            this.iptcIcLocationShownState.setIptcData(iptcData);
            this.iptcIcLocationShownSublocation.setIptcData(iptcData);
            this.iptcIcLocationShownWorldRegion.setIptcData(iptcData);
        }
        // The index from the list entry goes to every row, giving all seven fields the same entry
        // position.
        if ((dirtyFlags & 0x600L) != 0) {
            this.iptcIcLocationShownCity.setIndex(index);
            this.iptcIcLocationShownCountry.setIndex(index);
            this.iptcIcLocationShownCountryCode.setIndex(index);
            this.iptcIcLocationShownLocationId.setIndex(index);
            this.iptcIcLocationShownState.setIndex(index);
            this.iptcIcLocationShownSublocation.setIndex(index);
            this.iptcIcLocationShownWorldRegion.setIndex(index);
        }
        // Runs each row's pending bindings now, in this same pass, so the rows show the values
        // just pushed.
        executeBindingsOn(iptcIcLocationShownCity);
        executeBindingsOn(iptcIcLocationShownCountry);
        executeBindingsOn(iptcIcLocationShownCountryCode);
        executeBindingsOn(iptcIcLocationShownLocationId);
        executeBindingsOn(iptcIcLocationShownState);
        executeBindingsOn(iptcIcLocationShownSublocation);
        executeBindingsOn(iptcIcLocationShownWorldRegion);
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it before the first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flags 0 to 6 (0x1L to 0x40L): the included rows, in the order of the constructor arguments
        flag 7 (0x80L): iptcCustomInfo
        flag 8 (0x100L): iptcData
        flag 9 (0x200L): index
        flag 10 (0x400L): constant bindings
    flag mapping end*/
}
