/*
 * Binds one row of a multi-line IPTC list to its layout: a name label, an edit field and the row
 * container. Each setter stores its input, sets a dirty bit and asks for a rebind. executeBindings
 * later takes and clears those bits under the lock and recomputes only the view values whose
 * inputs changed. Text typed into the edit field comes back through the OnTextChanged listener,
 * which writes it into the IPTC data at the bound tag and index through IptcFieldEditor.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnTextChanged;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcEditAdapterMultiLineItemBindingImpl extends IptcEditAdapterMultiLineItemBinding implements OnTextChanged.Listener {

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
    private final LinearLayout mboundView0;
    // listeners
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged mCallback10;
    /**
     * Bits are 0x1 custom info, 0x2 tag, 0x4 data, 0x8 index, 0x10 name and 0x20 full rebind. The
     * mask starts with every bit set until the constructor's invalidateAll narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;

    public IptcEditAdapterMultiLineItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped from the root: bindings[0] is the LinearLayout row, [1] the name
        // TextView and [2] the ExEditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcEditAdapterMultiLineItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ExEditText) bindings[2]
            , (TextView) bindings[1]
            );
        // With the views held in fields their tags are cleared; the edit field's tag is set again
        // to the current IptcTag during binding.
        this.iptcEditValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new OnTextChanged(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the mask, so only the full-rebind bit remains, and
                // every block in executeBindings tests for that bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit, including the initial all-ones value, has not yet been
            // taken by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids outside the five handled ones leave every field untouched and return false. A value
        // of the wrong type throws ClassCastException, and a null for the index id fails when
        // unboxed to int.
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        }
        else if (9 == variableId) {
            setIptcTag((IptcTag) variable);
        }
        else if (5 == variableId) {
            setIptcData((IptcData) variable);
        }
        else if (2 == variableId) {
            setIndex((Integer) variable);
        }
        else if (8 == variableId) {
            setIptcName((String) variable);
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
            // Each setter keeps the same order: store the field, mark its own bit under the lock,
            // notify the property id, then request a rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcTag(@Nullable IptcTag IptcTag) {
        this.mIptcTag = IptcTag;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable IptcData IptcData) {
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
    public void setIptcName(@Nullable String IptcName) {
        this.mIptcName = IptcName;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable inputs are tracked, since the superclass gets a local field count of 0, so
        // field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int iptcEditValueMaxLength = 0;
        int androidVISIBLEViewGONE = 0;
        boolean iptcCustomInfoGetCustomNameIptcTagIsNull = false;
        String iptcCustomInfoGetCustomNameIptcTag = null;
        String iptcFieldEditorGetListItemValueIptcDataIptcTagIndex = null;
        String iptcCustomInfoGetCustomNameIptcTagIptcName = null;

        // Copy and clear the mask together under the lock, so a setter running during this pass
        // marks a bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        IptcTag iptcTag = mIptcTag;
        IptcData iptcData = mIptcData;
        int index = mIndex;
        String iptcName = mIptcName;

            // Masks name each output's inputs: 0x22 tag, 0x23 custom info or tag, 0x33 custom
            // info, tag or name, and 0x2e tag, data or index. Each mask also includes the
            // full-rebind bit 0x20. After only setIptcName the mask is 0x10, so just the name
            // label is recomputed and rewritten.
            if ((dirtyFlags & 0x3fL) != 0) {
                if ((dirtyFlags & 0x22L) != 0 && iptcTag != null) {
                    // With a null tag the length stays 0, and 0 is still passed to setMaxLength.
                    iptcEditValueMaxLength = iptcTag.getIptcLength();
                }
                if ((dirtyFlags & 0x23L) != 0) {
                    boolean iptcCustomInfoIsVisibleIptcTag = false;
                    // Without custom info the row counts as not visible and is set to GONE.
                    if (iptcCustomInfo != null) {
                        iptcCustomInfoIsVisibleIptcTag = iptcCustomInfo.isVisible(iptcTag);
                    }
                    // The branch bits are added to the local copy only and never reach
                    // mDirtyFlags.
                    dirtyFlags |= iptcCustomInfoIsVisibleIptcTag ? 0x80L : 0x40L;
                    androidVISIBLEViewGONE = iptcCustomInfoIsVisibleIptcTag ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x33L) != 0) {
                    if (iptcCustomInfo != null) {
                        // Without custom info the custom name stays null, so the label falls back
                        // to iptcName.
                        iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                    }
                    iptcCustomInfoGetCustomNameIptcTagIsNull = iptcCustomInfoGetCustomNameIptcTag == null;
                    dirtyFlags |= iptcCustomInfoGetCustomNameIptcTagIsNull ? 0x200L : 0x100L;
                }
            }
            if ((dirtyFlags & 0x2eL) != 0) {
                iptcFieldEditorGetListItemValueIptcDataIptcTagIndex = IptcFieldEditor.getListItemValue(iptcData, iptcTag, index);
            }
            if ((dirtyFlags & 0x33L) != 0) {
                // the custom name wins over the plain tag name
                iptcCustomInfoGetCustomNameIptcTagIptcName = iptcCustomInfoGetCustomNameIptcTagIsNull ? iptcName : iptcCustomInfoGetCustomNameIptcTag;
            }
            if ((dirtyFlags & 0x22L) != 0) {
                this.iptcEditValue.setMaxLength(iptcEditValueMaxLength);
                this.iptcEditValue.setTag(iptcTag);
            }
            if ((dirtyFlags & 0x2eL) != 0) {
                TextViewBindingAdapter.setText(this.iptcEditValue, iptcFieldEditorGetListItemValueIptcDataIptcTagIndex);
            }
        // The watcher is attached only on a full rebind; later value updates set text without
        // registering it again.
        if ((dirtyFlags & 0x20L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.iptcEditValue, (TextViewBindingAdapter.BeforeTextChanged)null, mCallback10, (TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)null);
        }
            if ((dirtyFlags & 0x33L) != 0) {
                TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoGetCustomNameIptcTagIptcName);
            }
            if ((dirtyFlags & 0x23L) != 0) {
                this.mboundView0.setVisibility(androidVISIBLEViewGONE);
            }
        }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        IptcTag iptcTag = mIptcTag;
        IptcData iptcData = mIptcData;
        int index = mIndex;

        // A null text leaves the data as it is. Otherwise the text replaces the list entry for the
        // tag, data and index that are bound when the change fires.
        if (callbackArg_0 != null) {
            callbackArg_0.toString();
            IptcFieldEditor.setListItemValue(iptcData, iptcTag, index, callbackArg_0.toString());
        }
    }
}
