/*
 * Implements the spinner item binding by tracking which inputs changed as bits in mDirtyFlags and
 * refreshing only the affected views in executeBindings. Each setter stores its value, sets one
 * bit, notifies observers of the property and requests a rebind. executeBindings takes a snapshot
 * of the bits, clears them, and then sets the tag label, the spinner's tag and, on a full refresh
 * only, the spinner's selection listener. When the user picks an item, the selection callback
 * converts it to a string and passes it with the current data and tag to IptcFieldEditor.setValue.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected;

public class IptcSpinnerDigitalSourceTypeItemBindingImpl extends IptcSpinnerDigitalSourceTypeItemBinding implements OnItemSelected.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Built once in the constructor with this binding as its listener and source ID 1.
     * executeBindings installs it on the spinner.
     */
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback6;

        /**
         * Bits: 0x1 is custom info, 0x2 the tag, 0x4 the data, 0x8 the name and 0x10 a full
         * refresh. Starting at -1L means every bit is set until the first executeBindings pass
         * runs.
         */
        private long mDirtyFlags = -1L;


    public IptcSpinnerDigitalSourceTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 3 views: index 0 the root LinearLayout, 1 the tag-name TextView, 2
        // the Spinner. The constructor's casts rely on that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerDigitalSourceTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags are cleared once mapBindings has used them, which leaves the spinner's tag free
        // for the bound IptcTag.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnItemSelected(this, 1);
        // Called last, after mCallback6 exists, because the full-refresh pass it schedules
        // installs that callback on the spinner.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment rather than an OR is enough: 0x10 matches every mask tested
                // in executeBindings (0x1b, 0x12 and 0x10), so a full refresh covers any pending
                // input bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts. A lone 0x4 from setIptcData therefore reports pending work,
            // even though no view depends on that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Maps variable IDs to setters: 4 is custom info, 9 the tag, 5 the data and 8 the name.
        // Any other ID returns false and changes nothing, and a value of the wrong type throws
        // ClassCastException from the cast.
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

    /**
     * Each setter follows the same order: store the field, OR in its bit under the lock, notify
     * observers of that property, then request a rebind. As a result, the next executeBindings
     * sees both the new value and its bit.
     */
    @Override
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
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
        // Reading and zeroing the bits together under the lock means a setter that runs during
        // this pass sets its bit again for the next pass, instead of having it wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        java.lang.String iptcCustomInfoGetCustomName = null;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        java.lang.String iptcName = mIptcName;
        java.lang.String iptcCustomInfoIptcName = null;

        // Mask 0x1b is 0x1|0x2|0x8|0x10, so the label is recomputed when custom info, the tag or
        // the name changes, or on a full refresh. After setIptcData alone the flags are 0x4, and
        // 0x4 & 0x1b is 0, so the label is left as it is.
        if ((dirtyFlags & 0x1bL) != 0) {


                // With no custom info, or when getCustomName(iptcTag) returns null, the label
                // falls back to iptcName. For example, a null custom name and an iptcName of
                // "Title" give the label "Title", while any non-null custom name takes priority.
                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoGetCustomName = iptcCustomInfo.getCustomName(iptcTag);
                }


                // read iptcCustomInfo.getCustomName(iptcTag) == null
                boolean iptcCustomInfoGetCustomNameNull = false;
                // read iptcCustomInfo.getCustomName(iptcTag) == null ? iptcName : iptcCustomInfo.getCustomName(iptcTag)
                iptcCustomInfoIptcName = (((iptcCustomInfoGetCustomName) == (null))) ? (iptcName) : (iptcCustomInfoGetCustomName);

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
        // Mask 0x12 re-tags the spinner when the tag changes or on a full refresh, so the spinner
        // always carries the current IptcTag.
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcSpinnerValue.setTag(iptcTag);
        }
        // Only the 0x10 bit installs the listener, so it is set during the full refresh that the
        // constructor schedules, not on every setter call.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback6, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoIptcName);
        }
    }
    // callbacks
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcData
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;



                // callbackArg_0.getItemAtPosition(callbackArg_2)
                java.lang.CharSequence callbackArg_0GetItemAtPositionCallbackArg_2 = null;
                // callbackArg_0.getItemAtPosition(callbackArg_2) != null
                boolean callbackArg_0GetItemAtPositionCallbackArg_2JavaLangObjectNull = false;
                // callbackArg_0.getItemAtPosition(callbackArg_2).toString()
                java.lang.String callbackArg_0GetItemAtPositionCallbackArg_2ToString = null;
                // callbackArg_0
                android.widget.AdapterView<?> callbackArg0 = callbackArg_0;
                // callbackArg_2
                int callbackArg2 = callbackArg_2;

                // A null AdapterView leaves the item null, so nothing is written.
                if(callbackArg0 != null) {
                    // The selected item must be a CharSequence, or this cast throws
                    // ClassCastException.
                    callbackArg_0GetItemAtPositionCallbackArg_2 = (java.lang.CharSequence) callbackArg0.getItemAtPosition(callbackArg2);
                }


                callbackArg_0GetItemAtPositionCallbackArg_2JavaLangObjectNull = (callbackArg_0GetItemAtPositionCallbackArg_2) != (null);
            // A null item at the chosen position is skipped, and the stored value is left
            // unchanged.
            if(callbackArg_0GetItemAtPositionCallbackArg_2JavaLangObjectNull) {


                callbackArg_0GetItemAtPositionCallbackArg_2ToString = callbackArg_0GetItemAtPositionCallbackArg_2.toString();
                // Writes the item's text using the data and tag captured at the start of the call.
                // A setter running concurrently cannot swap either one partway through.
                jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setValue(iptcData, iptcTag, callbackArg_0GetItemAtPositionCallbackArg_2ToString);
            }
    }
}
