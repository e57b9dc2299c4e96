/*
 * Binds the urgency row layout to a custom-info object, an IPTC tag, IPTC data and a fallback
 * name; the layout is a root LinearLayout, a label TextView and a Spinner. Setters store the
 * value, set one dirty bit under the lock and request a rebind. executeBindings takes and clears
 * the bits and refreshes the label and the spinner tag only as needed; the root view's visibility
 * is never changed here. A spinner selection reaches _internalCallbackOnItemSelected through
 * mCallback1 and writes the chosen text as the tag's value with IptcFieldEditor.setValue.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IptcSpinnerUrgencyItemBindingImpl extends IptcSpinnerUrgencyItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

    /**
     * There are no included layouts and no id-only views: bindings[0] is the root row, [1] the
     * label and [2] the spinner.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback1;

    public IptcSpinnerUrgencyItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array, which the private constructor unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerUrgencyItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is tracked, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The layout's binding tags are cleared after mapping; the spinner's tag is later set to
        // the current IptcTag.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root so a later bind on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback1 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Runs last so that the first pass refreshes everything and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit included in every mask below. The other bits are
                // 0x1 custom info, 0x2 tag, 0x4 data and 0x8 name.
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
        boolean variableSet = true;
        // Ids 4, 9, 5 and 8 route to the typed setters; any other id returns false, meaning this
        // layout has no such variable.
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
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo) {
        // Each setter stores the field, ORs in its bit under the lock, notifies observers of its
        // property id and then schedules executeBindings.
        this.mIptcCustomInfo = iptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcTag(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag) {
        this.mIptcTag = iptcTag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData) {
        // The data bit 0x4 is in no view mask; the data is used only when an item is selected.
        this.mIptcData = iptcData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIptcName(@Nullable java.lang.String iptcName) {
        this.mIptcName = iptcName;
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
        // Snapshotting and zeroing under the lock lets setters that run mid-pass mark work for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iptcCustomInfoIptcName = null;
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        java.lang.String iptcName = mIptcName;

        // 0x1b covers custom info, tag, name or a full refresh, which are the inputs of the label
        // text.
        if ((dirtyFlags & 0x1bL) != 0) {

                // With null custom info the custom name stays null and the fallback below applies.
                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoIptcName = iptcCustomInfo.getCustomName(iptcTag);
                }
            boolean iptcCustomInfoIptcNameNull = false;


            // read iptcCustomInfo.getCustomName(iptcTag) == null
            iptcCustomInfoIptcNameNull = (iptcCustomInfoIptcName) == (null);
            if((dirtyFlags & 0x1bL) != 0) {
                if(iptcCustomInfoIptcNameNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


            // For example, a null custom name and mIptcName "Urgency" give the label "Urgency".
            if (iptcCustomInfoIptcNameNull) {
                iptcCustomInfoIptcName = iptcName;
            }
        }

        // 0x12 covers a tag change or a full refresh; the spinner's tag then follows the current
        // IptcTag.
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcSpinnerValue.setTag(iptcTag);
        }
        // mCallback1 never changes, so the listener is set only on a full refresh, with no
        // nothing-selected or inverse listener.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback1, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoIptcName);
        }
    }
    // Listener Stub Implementations

    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcData
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;

        // Tag and data are read from the fields at selection time; a null AdapterView writes
        // nothing.
        if (callbackArg_0 != null) {

            callbackArg_0.getItemAtPosition(callbackArg_2);

            // Adapter items must be CharSequence or the cast throws ClassCastException; a null
            // item writes nothing.
            if (((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)) != null) {

                ((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString();

                // Writes the chosen text as the tag's value in iptcData, without any list index.
                jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setValue(iptcData, iptcTag, ((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString());
            }
        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
