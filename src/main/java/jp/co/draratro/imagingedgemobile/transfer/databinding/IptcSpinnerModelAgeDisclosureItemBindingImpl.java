/*
 * Implements the model-age-disclosure row with the same flow as the other spinner rows. Setters
 * mark bits in mDirtyFlags and request a rebind, and executeBindings refreshes the views those
 * bits touch. The label prefers the custom name from IptcFieldCustomInfo over mIptcName. Unlike
 * the country-code row, no visibility is bound here. A spinner selection stores the chosen text as
 * the tag's single value through IptcFieldEditor.setValue.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcSpinnerModelAgeDisclosureItemBindingImpl extends IptcSpinnerModelAgeDisclosureItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

    /**
     * Both lookups are null because there are no included layouts and no extra views looked up by
     * id, so mapBindings collects only the three bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback12;

    public IptcSpinnerModelAgeDisclosureItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 of the three-slot array is the root LinearLayout, slot 1 the label TextView and
        // slot 2 the Spinner.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerModelAgeDisclosureItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the layout's tags on each view so the spinner's tag can hold the IptcTag.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Ensures the first pass attaches the listener and computes the label.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing. The bit 0x10 suffices because every mask tested in
                // executeBindings includes it: 0x1b, 0x12 and 0x10.
                mDirtyFlags = 0x10L;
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
        // Ids 4, 9, 5 and 8 route to their setters. Any other id, including the 2 that the
        // country-code row accepts, returns false because this layout has no index.
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo) variable);
        }
        else if (9 == variableId) {
            setIptcTag((jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag) variable);
        }
        else if (5 == variableId) {
            setIptcData((jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData) variable);
        }
        else if (8 == variableId) {
            setIptcName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
        // Each setter stores the value, ORs its own bit under the lock, notifies observers and
        // requests a rebind. For example, setIptcTag sets 0x2, which hits both the label mask 0x1b
        // and the spinner-tag mask 0x12.
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcTag(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag IptcTag) {
        this.mIptcTag = IptcTag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIptcName(@Nullable java.lang.String IptcName) {
        this.mIptcName = IptcName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared together so that a setter racing this pass
        // schedules a new rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        java.lang.String iptcName = mIptcName;

        java.lang.String iptcCustomInfoGetCustomName = null;
        boolean iptcCustomInfoGetCustomNameNull = false;

        // The mask 0x1b is 0x1, 0x2, 0x8 and 0x10: custom info, tag, name and invalidateAll, the
        // label's inputs. Changing only mIptcData (0x4) skips the label entirely.
        if ((dirtyFlags & 0x1bL) != 0) {


            // With no custom info the custom name stays null, and the label falls back to
            // mIptcName.
            if (iptcCustomInfo != null) {
                // read iptcCustomInfo.getCustomName(iptcTag)
                iptcCustomInfoGetCustomName = iptcCustomInfo.getCustomName(iptcTag);
            }

            // read (iptcCustomInfo.getCustomName(iptcTag)) == null
            iptcCustomInfoGetCustomNameNull = (iptcCustomInfoGetCustomName) == (null);
            if((dirtyFlags & 0x1bL) != 0) {
                if(iptcCustomInfoGetCustomNameNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }

        if ((dirtyFlags & 0x1bL) != 0) {

                // read (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
                iptcName = ((iptcCustomInfoGetCustomNameNull) ? (iptcName) : (iptcCustomInfoGetCustomName));
        }
        // The mask 0x12 refreshes the spinner's view tag only when the IptcTag changes or on a
        // full invalidate.
        if ((dirtyFlags & 0x12L) != 0) {
            this.iptcSpinnerValue.setTag(iptcTag);
        }
        // The listener is attached only on a full invalidate, because the callback reads the
        // current fields when a selection fires.
        if ((dirtyFlags & 0x10L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, mCallback12, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcData
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;

        // Nothing is stored when the AdapterView or the selected item is null, and an item that is
        // not a CharSequence fails the cast. Example: picking position 2 replaces the value of
        // mIptcTag in mIptcData with that entry's text.
        if (callbackArg_0 != null) {
            callbackArg_0.getItemAtPosition(callbackArg_2);
            // store the text of the selected entry as the field value
            if (((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)) != null) {
                ((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString();
                IptcFieldEditor.setValue(iptcData, iptcTag, ((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iptcCustomInfo
        flag 1 (0x2L): iptcTag
        flag 2 (0x4L): iptcData
        flag 3 (0x8L): iptcName
        flag 4 (0x10L): invalidateAll
        flag 5 (0x20L): (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
        flag 6 (0x40L): (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
    flag mapping end*/
}
