/*
 * Binds one editable IPTC field row: a name label and a multi-line edit box. Each setter stores
 * its value, sets one dirty bit (0x1 custom info, 0x2 tag, 0x4 data, 0x8 name) and requests a
 * rebind; 0x10 marks a full invalidation. executeBindings takes and clears the bits, then writes
 * only the views whose inputs changed. Text typed into the edit box goes through the OnTextChanged
 * callback into IptcFieldEditor.setValue. That call uses whatever data and tag the row holds at
 * that moment, the same pair that getValue read to fill the box.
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

public class IptcEditMultiLineItemBindingImpl extends IptcEditMultiLineItemBinding implements OnTextChanged.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextViewBindingAdapter.OnTextChanged mCallback1;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with the single
     * full-invalidation bit.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public IptcEditMultiLineItemBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // Three slots: the root LinearLayout at 0, the name TextView at 1 and the edit text at 2,
        // matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IptcEditMultiLineItemBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Zero local fields, so onFieldChange is never needed to observe anything and simply
        // returns false.
        super(bindingComponent, root, 0, (ExEditText) bindings[2], (TextView) bindings[1]
        );
        this.iptcEditValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnTextChanged(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x10 is set, but every guard in executeBindings tests a mask that contains it
            // (0x1f, 0x12, 0x16, 0x1b). So this one bit refreshes the max length, value, watcher
            // and label together.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Ids 4, 9, 5 and 8 select custom info, tag, data and name. Any other id stores nothing
        // and returns false. A known id given an object of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        } else if (9 == variableId) {
            setIptcTag((IptcTag) variable);
        } else if (5 == variableId) {
            setIptcData((IptcData) variable);
        } else if (8 == variableId) {
            setIptcName((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIptcCustomInfo(@Nullable final IptcFieldCustomInfo IptcCustomInfo) {
        // The field is written before the dirty bit, so the rebind that requestRebind schedules
        // reads the new value. notifyPropertyChanged lets observers of this binding see the
        // change.
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setIptcTag(@Nullable final IptcTag IptcTag) {
        this.mIptcTag = IptcTag;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setIptcData(@Nullable final IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setIptcName(@Nullable final String IptcName) {
        this.mIptcName = IptcName;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // sets its bit again and queues another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        String iptcInputFilter = null;
        IptcTag iptcTag = mIptcTag;
        java.lang.String iptcName2 = null;
        IptcData iptcData = mIptcData;
        String iptcName = mIptcName;
        int iptcEditValueIOS = 0;
        boolean iptcCustomInfoNumberOfLinesIsNullmDirtyFlags2025 = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Tag or full invalidation. The max length comes from the tag and stays 0 when the tag
            // is null.
            if ((dirtyFlags & 0x12L) != 0) {
                // read iptcTag.getIptcLength()
                if (iptcTag != null) {
                    iptcEditValueIOS = iptcTag.getIptcLength();
                }
            }
            // The label depends on custom info, tag and name together. Without custom info the
            // custom name stays null.
            if ((dirtyFlags & 0x1bL) != 0) {
                if (iptcCustomInfo != null) {
                    iptcName2 = iptcCustomInfo.getCustomName(iptcTag);
                }
                // True when there is no custom name, so the bound name is kept.
                iptcCustomInfoNumberOfLinesIsNullmDirtyFlags2025 = iptcName2 == null;
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (iptcCustomInfoNumberOfLinesIsNullmDirtyFlags2025) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {

            if ((dirtyFlags & 0x16L) != 0) {

                // The value text depends on data and tag. For example, calling only setIptcData
                // gives dirtyFlags 0x4: this line runs, but the max-length and label blocks are
                // skipped.
                iptcInputFilter = IptcFieldEditor.getValue(iptcData, iptcTag);
            }
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // a custom name, when present, replaces the bound name
            if (!iptcCustomInfoNumberOfLinesIsNullmDirtyFlags2025) {
                iptcName = iptcName2;
            }
        } else {
            // The name is cleared when no label bit is set. The setText below uses the same 0x1b
            // guard, so the label view is then left unchanged.
            iptcName = null;
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcEditValue.setMaxLength(iptcEditValueIOS);
            // The edit text's tag is set to the bound IptcTag each time the tag or a full
            // invalidation is dirty.
            this.iptcEditValue.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcEditValue, iptcInputFilter);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The watcher is attached only when 0x10 is set. That happens on the first pass after
            // construction and after any later invalidateAll. Plain setter calls never re-attach
            // it.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.iptcEditValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null, mCallback1, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, (androidx.databinding.InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcName);
        }
    }

    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        IptcData iptcData = mIptcData;
        IptcTag iptcTag = mIptcTag;

        if (callbackArg_0 != null) {
            callbackArg_0.toString();
            IptcFieldEditor.setValue(iptcData, iptcTag, callbackArg_0.toString());
        }
    }
}
