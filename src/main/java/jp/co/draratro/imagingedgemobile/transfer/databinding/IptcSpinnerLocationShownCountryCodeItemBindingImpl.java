/*
 * Implements the country-code row. Setters record each changed input as a bit in mDirtyFlags and
 * request a rebind. executeBindings later consumes those bits and refreshes only the views that
 * depend on them. The label prefers IptcFieldCustomInfo's custom name for the tag and falls back
 * to mIptcName, and the whole row is hidden unless the custom info reports the tag visible. A
 * spinner selection comes back through _internalCallbackOnItemSelected, which stores the chosen
 * text into mIptcData at mIndex via IptcFieldEditor. mDirtyFlags is shared by setters and the
 * binding pass and is only read or written under the instance lock.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcSpinnerLocationShownCountryCodeItemBindingImpl extends IptcSpinnerLocationShownCountryCodeItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

    /**
     * Both lookups are null because the layout has no included layouts and no extra views looked
     * up by id, so mapBindings collects only the three bound views.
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
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback5;

    public IptcSpinnerLocationShownCountryCodeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 is the root LinearLayout, slot 1 the label
        // TextView and slot 2 the Spinner, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerLocationShownCountryCodeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags the layout left on each view, which frees the spinner's tag for the
        // IptcTag assigned in executeBindings.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Forces the first binding pass to attach the listener and compute the label and
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites instead of ORing. The bit 0x20 alone is enough because every mask
                // tested in executeBindings includes it: 0x33, 0x23, 0x22 and 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id to the typed setter, and returns false for an id this layout
        // does not declare. Id 2 unboxes an Integer into setIndex(int), so passing null there
        // throws NullPointerException.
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
        else if (2 == variableId) {
            setIndex((java.lang.Integer) variable);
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
        // Each setter stores the value, ORs its own bit under the lock, notifies property
        // observers and then requests a rebind. For example, setIptcName sets 0x10: this hits the
        // label mask 0x33 but not the visibility mask 0x23, so only the text is refreshed.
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
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIptcName(@Nullable java.lang.String IptcName) {
        this.mIptcName = IptcName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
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
        // The flags are snapshotted and cleared together under the lock. A setter running during
        // this pass therefore marks a fresh rebind instead of having its bit wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are copied to locals so the whole pass works from one consistent set of values.
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int index = mIndex;
        java.lang.String iptcName = mIptcName;

        int iptcCustomInfoIsVisibleViewVISIBLEViewGONE = 0;
        java.lang.String iptcCustomInfoGetCustomName = null;
        boolean iptcCustomInfoGetCustomNameNull = false;

        // The mask 0x33 covers custom info, tag, name and invalidateAll, which are the label's
        // inputs. The mask 0x23 narrows this to custom info, tag and invalidateAll, the inputs of
        // visibility.
        if ((dirtyFlags & 0x33L) != 0) {

                if ((dirtyFlags & 0x23L) != 0) {
                    // read iptcCustomInfo.isVisible(iptcTag)
                    boolean iptcCustomInfoIsVisible = false;
                    // With no custom info, isVisible keeps its default of false and the row
                    // becomes GONE.
                    if (iptcCustomInfo != null) {
                        iptcCustomInfoIsVisible = iptcCustomInfo.isVisible(iptcTag);
                    }
                    if((dirtyFlags & 0x23L) != 0) {
                        if(iptcCustomInfoIsVisible) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }


                    // read iptcCustomInfo.isVisible(iptcTag) ? View.VISIBLE : View.GONE
                    iptcCustomInfoIsVisibleViewVISIBLEViewGONE = ((iptcCustomInfoIsVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

            // The custom name is read whenever any label input changed, even if only mIptcName
            // did, because the fallback choice depends on it.
            if (iptcCustomInfo != null) {
                // read iptcCustomInfo.getCustomName(iptcTag)
                iptcCustomInfoGetCustomName = iptcCustomInfo.getCustomName(iptcTag);
            }

            // read (iptcCustomInfo.getCustomName(iptcTag)) == null
            iptcCustomInfoGetCustomNameNull = (iptcCustomInfoGetCustomName) == (null);
            if((dirtyFlags & 0x33L) != 0) {
                if(iptcCustomInfoGetCustomNameNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }

        // Example: if the custom info is null or returns null for the tag, the label shows
        // mIptcName; any non-null custom name replaces mIptcName.
        if ((dirtyFlags & 0x33L) != 0) {

                // read (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
                iptcName = ((iptcCustomInfoGetCustomNameNull) ? (iptcName) : (iptcCustomInfoGetCustomName));
        }
        // The spinner's view tag is refreshed when the IptcTag changes or on a full invalidate.
        if ((dirtyFlags & 0x22L) != 0) {
            this.iptcSpinnerValue.setTag(iptcTag);
        }
        // The listener is attached only on a full invalidate, which the constructor triggers.
        // Later setter changes need no reattach because the callback reads the fields when a
        // selection happens.
        if ((dirtyFlags & 0x20L) != 0) {
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, mCallback5, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x33L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcName);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            // Visibility is applied to the root LinearLayout, so the label and the spinner hide
            // together.
            this.mboundView0.setVisibility(iptcCustomInfoIsVisibleViewVISIBLEViewGONE);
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
        // index
        int index = mIndex;

        // Nothing is stored when the AdapterView or the item at the position is null. An item that
        // is not a CharSequence fails the cast. Example: picking position 3 stores that entry's
        // text into list slot mIndex of mIptcTag in mIptcData.
        if (callbackArg_0 != null) {
            callbackArg_0.getItemAtPosition(callbackArg_2);
            // store the text of the selected entry in the list item at index
            if (((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)) != null) {
                ((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString();
                IptcFieldEditor.setListItemValue(iptcData, iptcTag, index, ((java.lang.CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iptcCustomInfo
        flag 1 (0x2L): iptcTag
        flag 2 (0x4L): iptcData
        flag 3 (0x8L): index
        flag 4 (0x10L): iptcName
        flag 5 (0x20L): invalidateAll
        flag 6 (0x40L): iptcCustomInfo.isVisible(iptcTag) ? View.VISIBLE : View.GONE
        flag 7 (0x80L): iptcCustomInfo.isVisible(iptcTag) ? View.VISIBLE : View.GONE
        flag 8 (0x100L): (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
        flag 9 (0x200L): (iptcCustomInfo.getCustomName(iptcTag)) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
    flag mapping end*/
}
