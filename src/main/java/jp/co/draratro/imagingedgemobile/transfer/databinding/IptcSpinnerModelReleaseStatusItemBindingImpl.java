/*
 * Binds one IPTC editor row, made of a label and a spinner inside a linear layout, to four values,
 * and writes the user's spinner choice back into the IPTC data. Each setter stores its value, sets
 * a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the lock and updates only the views whose inputs changed. The label shows the custom name
 * when the custom info has one, otherwise the plain name. The item-selected callback reads the tag
 * and data at the moment of selection, so values set after binding are still used.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Dirty bits are 0x1 for custom info, 0x2 for tag, 0x4 for data, 0x8 for name and 0x10 for full
 * invalidation; executeBindings adds 0x20 or 0x40 to its local copy depending on whether a custom
 * name was found.
 */
public class IptcSpinnerModelReleaseStatusItemBindingImpl extends IptcSpinnerModelReleaseStatusItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // callback listeners
    private final jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected mCallback1;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public IptcSpinnerModelReleaseStatusItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views by position, so bindings[0] is the root layout, [1] the
        // label and [2] the spinner, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerModelReleaseStatusItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, which fits
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Layout tags are cleared here; the spinner's tag is reused later to carry the current
        // IptcTag.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Leaves only 0x10 set, which falls inside every mask in executeBindings, so the first
        // pass refreshes the label, sets the spinner tag and registers the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x10 alone already forces every view update.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one left by a setter whose rebind has not
            // run yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // These are the same ids each setter passes to notifyPropertyChanged; an unknown id
        // returns false and stores nothing, and a value of the wrong type throws on the cast.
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

    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners are told at once, while the view update waits for executeBindings.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    public void setIptcTag(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag IptcTag) {
        this.mIptcTag = IptcTag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            // Bit 0x4 is in none of the masks checked in executeBindings, so a new data object
            // updates no view; it only matters when the callback reads mIptcData.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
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
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this pass marks
            // a fresh rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        java.lang.String iptcName = mIptcName;
        boolean iptcCustomInfoNameNull = false;
        java.lang.String iptcCustomInfoGetCustomNameIptcTag = null;

        // 0x1b covers custom info, tag, name and full invalidation, since each can change the
        // label. Example: setIptcTag alone gives 0x2, which passes this mask and 0x12 but not
        // 0x10, so the label and spinner tag refresh while the listener is left alone.
        if ((dirtyFlags & 0x1bL) != 0) {

                // Without custom info the custom name stays null and the plain name is kept.
                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                }

                // read iptcCustomInfo.getCustomName(iptcTag) == null
                iptcCustomInfoNameNull = (iptcCustomInfoGetCustomNameIptcTag) == (null);
            // 0x40 marks the no-custom-name case and 0x20 the custom-name case, only in the local
            // copy.
            if((dirtyFlags & 0x1bL) != 0) {
                if(iptcCustomInfoNameNull) {
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1bL) != 0) {

                // the custom name wins over the plain tag name when one is set
                if (!iptcCustomInfoNameNull) {
                        iptcName = iptcCustomInfoGetCustomNameIptcTag;
                }
        }

        // Only a tag change or full invalidation rewrites the spinner's tag.
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcSpinnerValue.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Registered only on full invalidation because mCallback1 never changes; the two nulls
            // leave the nothing-selected handler and the inverse-binding listener unset.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, mCallback1, null, null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // Writes the resolved name, custom or plain, to the label.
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

        // sourceId is not checked because this binding has a single callback. Adapter items must
        // be CharSequence or null, otherwise the cast throws; a null item writes nothing.
        if ((callbackArg_0) != (null)) {
            callbackArg_0.getItemAtPosition(callbackArg_2);
            java.lang.CharSequence selectedItem = ((java.lang.CharSequence)(callbackArg_0.getItemAtPosition(callbackArg_2)));
            if (selectedItem != null) {
                // Passes the item's text together with the tag and data read on entry, either of
                // which is null if its setter was never called.
                jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setValue(iptcData, iptcTag, selectedItem.toString());
            }
        }
    }
}
