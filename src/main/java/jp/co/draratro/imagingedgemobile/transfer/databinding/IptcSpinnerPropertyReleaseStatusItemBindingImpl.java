/*
 * Fills the property release status spinner row and sends the chosen value into the IPTC data.
 * Setters store a value, mark a dirty bit and request a rebind; executeBindings then takes and
 * clears the bits under the lock and updates only the affected views. The label shows the custom
 * name from the custom info for the current tag when there is one, else the plain name. On
 * selection, the callback takes the spinner's item at the chosen position and hands its text with
 * the current tag and data to the field editor.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Local dirty bits: 0x1 custom info, 0x2 tag, 0x4 data, 0x8 name, 0x10 full invalidation; 0x20 and
 * 0x40 are added only to the local copy in executeBindings.
 */
public class IptcSpinnerPropertyReleaseStatusItemBindingImpl extends IptcSpinnerPropertyReleaseStatusItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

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
    private final jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected mCallback6;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public IptcSpinnerPropertyReleaseStatusItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three views are found by position: bindings[0] is the layout, [1] the label and [2]
        // the spinner.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerPropertyReleaseStatusItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields are watched, so onFieldChange has nothing to react to and returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared here, and the spinner's tag is set to the current IptcTag on a later
        // bind.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Sets only 0x10, so the first bind updates all three outputs, including the one-time
        // listener registration.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags; 0x10 passes every mask in executeBindings, so nothing else
                // needs to be set.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is left by a setter or an invalidation that has not been
            // executed yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the same ids the setters pass to notifyPropertyChanged; any other id
        // leaves all fields unchanged and returns false.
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
        // Observers hear of the change now, while views change only when the scheduled
        // executeBindings runs.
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
            // No mask in executeBindings includes 0x4, so setting the data redraws nothing; the
            // callback reads it when an item is chosen.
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
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked step keeps concurrent setter marks for
            // the next pass.
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        java.lang.String iptcName = mIptcName;
        java.lang.String iptcCustomInfoGetCustomNameIptcTag = null;
        boolean iptcCustomInfoNameNull = false;

        // Example: setIptcName alone gives 0x8, which passes 0x1b but neither 0x12 nor 0x10, so
        // only the label is rewritten.
        if ((dirtyFlags & 0x1bL) != 0) {

                // A null custom info leaves the custom name null, so the label falls back to
                // mIptcName.
                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                }

                // read iptcCustomInfo.getCustomName(iptcTag) == null
                iptcCustomInfoNameNull = (iptcCustomInfoGetCustomNameIptcTag) == (null);
            // The 0x20/0x40 choice is recorded only in the local dirtyFlags and is not stored
            // back.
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

        // 0x12 is the tag bit plus full invalidation.
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcSpinnerValue.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Done only on full invalidation because mCallback6 is fixed after construction; no
            // nothing-selected handler or inverse-binding listener is set.
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, mCallback6, null, null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // The label gets the custom name when one was found, otherwise the plain name.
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

        // A null adapter view or a null item writes nothing; a non-CharSequence item makes the
        // cast throw.
        if ((callbackArg_0) != (null)) {
            callbackArg_0.getItemAtPosition(callbackArg_2);
            java.lang.CharSequence selectedItem = ((java.lang.CharSequence)(callbackArg_0.getItemAtPosition(callbackArg_2)));
            if (selectedItem != null) {
                // Tag and data are the values read on entry, so a change made after binding is
                // still used.
                jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setValue(iptcData, iptcTag, selectedItem.toString());
            }
        }
    }
}
