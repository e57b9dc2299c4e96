/*
 * Binds one IPTC row layout to a custom-info object, a tag, IPTC data, an index and a fallback
 * name; the layout is a root LinearLayout, a label TextView and a Spinner. Each setter stores its
 * value, sets one dirty bit under the object's lock and requests a rebind. executeBindings later
 * takes and clears those bits and updates only the views whose inputs changed. The label shows the
 * tag's custom name, or the plain name when there is none, and the row is hidden unless the custom
 * info reports the tag visible. Picking a spinner item goes through mCallback1 into
 * _internalCallbackOnItemSelected, which writes the chosen text into the list entry at the bound
 * index.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IptcSpinnerTelephoneTypeItemBindingImpl extends IptcSpinnerTelephoneTypeItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected.Listener {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds just the three
     * tagged views: bindings[0] is the root row, [1] the label and [2] the spinner.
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

    public IptcSpinnerTelephoneTypeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array, which the private constructor then unpacks by
        // position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcSpinnerTelephoneTypeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The layout's binding tags are cleared once the views are mapped; executeBindings later
        // stores the current IptcTag as the spinner's tag.
        this.iptcSpinnerValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback1 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnItemSelected(this, 1);
        // Runs last so that the first pass treats every input as changed and attaches the spinner
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit that every view mask in executeBindings includes,
                // so assigning it instead of OR-ing still refreshes everything. Called from the
                // constructor, it also replaces the all-ones value that the field initializer set
                // just before.
                mDirtyFlags = 0x20L;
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
        // Ids 4, 9, 5, 2 and 8 route to the typed setters; any other id returns false so the
        // caller knows this layout has no such variable.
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
            // The Integer is unboxed for setIndex, so a null value here throws
            // NullPointerException.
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
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo) {
        // Every setter follows this order: store the field, OR in its bit, notify observers of the
        // property id, then schedule executeBindings. The bits are 0x1 custom info, 0x2 tag, 0x4
        // data, 0x8 index and 0x10 name.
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
        this.mIptcData = iptcData;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIndex(int index) {
        // The index bit 0x8 and the data bit 0x4 appear in no view mask below; these values are
        // read only when an item is selected.
        this.mIndex = index;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setIptcName(@Nullable java.lang.String iptcName) {
        this.mIptcName = iptcName;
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
        // Taking and zeroing the bits under the lock means a setter that runs during this pass
        // marks work for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iptcCustomInfoIptcName = null;
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int visibleIptcCustomInfoIptcName = 0;
        int index = mIndex;
        java.lang.String iptcName = mIptcName;
        boolean iptcCustomInfoIsVisibleIptcTag = false;

        // 0x33 covers custom info, tag, name or a full refresh, which are the inputs of the label
        // text.
        if ((dirtyFlags & 0x33L) != 0) {


            // 0x23 covers custom info, tag or a full refresh, which are the inputs of the row
            // visibility.
            if ((dirtyFlags & 0x23L) != 0) {

                    // With no custom info the flag stays false and the row becomes GONE.
                    if (iptcCustomInfo != null) {
                        // read iptcCustomInfo.isVisible(iptcTag)
                        iptcCustomInfoIsVisibleIptcTag = iptcCustomInfo.isVisible(iptcTag);
                    }
                if((dirtyFlags & 0x23L) != 0) {
                    if(iptcCustomInfoIsVisibleIptcTag) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read !iptcCustomInfo.isVisible(iptcTag) ? View.GONE : View.VISIBLE
                    visibleIptcCustomInfoIptcName = ((iptcCustomInfoIsVisibleIptcTag) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // With null custom info the custom name stays null and is replaced by the fallback
                // below.
                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoIptcName = iptcCustomInfo.getCustomName(iptcTag);
                }
            boolean iptcCustomInfoIptcNameNull = false;


            // read iptcCustomInfo.getCustomName(iptcTag) == null
            iptcCustomInfoIptcNameNull = (iptcCustomInfoIptcName) == (null);
            if((dirtyFlags & 0x33L) != 0) {
                if(iptcCustomInfoIptcNameNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


            // For example, null custom info and mIptcName "Phone" give the label "Phone".
            if (iptcCustomInfoIptcNameNull) {
                iptcCustomInfoIptcName = iptcName;
            }
        }

        // The spinner's tag follows the current IptcTag whenever the tag changes or on a full
        // refresh.
        if ((dirtyFlags & 0x22L) != 0) {

            this.iptcSpinnerValue.setTag(iptcTag);
        }
        // mCallback1 never changes, so the listener is attached only on a full refresh, with no
        // nothing-selected or inverse listener.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.iptcSpinnerValue, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)mCallback1, (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoIptcName);
        }
        // The row is VISIBLE only when isVisible(iptcTag) returned true during this pass;
        // otherwise it is GONE.
        if ((dirtyFlags & 0x23L) != 0) {

            this.mboundView0.setVisibility(visibleIptcCustomInfoIptcName);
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
        // index
        int index = mIndex;

        // Tag, data and index are read from the fields at selection time, not taken from the last
        // binding pass; a null AdapterView writes nothing.
        if (callbackArg_0 != null) {

            callbackArg_0.getItemAtPosition(callbackArg_2);

            // Adapter items must be CharSequence or this cast throws ClassCastException; a null
            // item writes nothing.
            if (((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)) != null) {

                ((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString();

                // Stores the item's text into the list entry at index for this tag within
                // iptcData.
                jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setListItemValue(iptcData, iptcTag, index, ((CharSequence) callbackArg_0.getItemAtPosition(callbackArg_2)).toString());
            }
        }

    }
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
