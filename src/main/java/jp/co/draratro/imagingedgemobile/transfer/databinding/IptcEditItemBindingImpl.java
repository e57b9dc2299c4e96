/*
 * Binds one editable IPTC row, made of a label with the field's name and an edit box with its
 * value. Four setters store the custom-name info, the tag, the data object and the default name.
 * Each setter sets its own dirty bit and asks for a rebind. executeBindings later reads those bits
 * and refreshes only the views that depend on what changed. Text typed into the edit box comes
 * back through _internalCallbackOnTextChanged and is passed to IptcFieldEditor.setValue with the
 * current data and tag.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Binds the name and value of an IPTC tag to an edit item row.
public class IptcEditItemBindingImpl extends IptcEditItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnTextChanged.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // view fields
    private final android.widget.LinearLayout mboundView0;
    // dirty flags
    private long mDirtyFlags = -1L;
    // text change callback of the value field
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged mCallback4;

    /**
     * Maps three views out of the row: index 0 is the root LinearLayout, 1 the tag-name TextView
     * and 2 the value ExEditText. The private constructor casts them in that order.
     */
    public IptcEditItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcEditItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tag left on each view by the layout; executeBindings later reuses the value
        // box's tag to hold the bound IptcTag.
        this.iptcEditValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnTextChanged(this, 1);
        // Sets the full-rebind bit, so the first binding pass fills every view and attaches the
        // text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is part of every mask tested in executeBindings, so assigning it
                // instead of OR-ing it in loses no pending work.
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

    /**
     * Routes a variable id to its setter: 4 is custom info, 9 the tag, 5 the data and 8 the name,
     * and any other id returns false. A value of the wrong type fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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

    /**
     * Each of the four setters stores its value and ORs in its own bit under the lock: custom info
     * 0x1, tag 0x2, data 0x4, name 0x8. It then notifies its property id and requests a rebind.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock, so a setter running during this
        // pass marks work for the next pass instead of having its bit wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        java.lang.String iptcName = mIptcName;
        int iptcTagIptcLength = 0;
        java.lang.String iptcCustomInfoGetCustomName = null;
        java.lang.String iptcDataValueJavaLangStringNull = null;
        boolean iptcCustomInfoMIptcName = false;
        // read (iptcCustomInfo.getCustomName(iptcTag) != null) ? iptcCustomInfo.getCustomName(iptcTag) : iptcName
        java.lang.String iptcCustomInfoMIptcNameIptcCustomInfoGetCustomNameIptcName = null;
        // Mask 0x16 covers the tag, the data and a full rebind, which are the inputs of the value
        // text. For example, a lone setIptcName call gives flags 0x8, which misses this mask and
        // leaves the typed value untouched.
        boolean iptcDataValues = (dirtyFlags & 0x16L) != 0;

        if ((dirtyFlags & 0x1fL) != 0) {

            // Max length depends only on the tag; with a null tag it stays 0, and 0 is what
            // reaches setMaxLength.
            if (((dirtyFlags & 0x12L) != 0)) {
                    if (iptcTag != null) {
                        // read iptcTag.iptcLength
                        iptcTagIptcLength = iptcTag.getIptcLength();
                    }
            }

            // Mask 0x1b covers custom info, tag, name and a full rebind, all inputs of the label.
            // With null custom info the custom name stays null, and the label falls back to
            // iptcName.
            if (((dirtyFlags & 0x1bL) != 0)) {

                    if (iptcCustomInfo != null) {
                        // read iptcCustomInfo.getCustomName(iptcTag)
                        iptcCustomInfoGetCustomName = iptcCustomInfo.getCustomName(iptcTag);
                    }


                    // read (iptcCustomInfo.getCustomName(iptcTag) == null)
                    iptcCustomInfoMIptcName = (iptcCustomInfoGetCustomName) == (null);
                if((dirtyFlags & 0x1bL) != 0) {
                    if(iptcCustomInfoMIptcName) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        }

        // Chooses the custom name when present, otherwise the plain name; a null custom name with
        // a name of "Caption" shows "Caption".
        if (((dirtyFlags & 0x1bL) != 0)) {
                // read (iptcCustomInfo.getCustomName(iptcTag) != null) ? iptcCustomInfo.getCustomName(iptcTag) : iptcName
                iptcCustomInfoMIptcNameIptcCustomInfoGetCustomNameIptcName = iptcCustomInfoMIptcName ? iptcName : iptcCustomInfoGetCustomName;
        }

        if (iptcDataValues) {
                // read jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.getValue(iptcData, iptcTag)
                iptcDataValueJavaLangStringNull = jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.getValue(iptcData, iptcTag);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.iptcEditValue.setMaxLength(iptcTagIptcLength);
            this.iptcEditValue.setTag(iptcTag);
        }
        if (iptcDataValues) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcEditValue, iptcDataValueJavaLangStringNull);
        }
        // The watcher is attached only on a full rebind, after the value text above has been set.
        // So on the first pass, filling the box does not run the callback into setValue.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.iptcEditValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)mCallback4, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, null);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoMIptcNameIptcCustomInfoGetCustomNameIptcName);
        }
    }

    /**
     * Reads the tag and data once into locals, so the write uses one consistent pair. sourceId is
     * not checked because mCallback4 is the only callback. A null text is ignored.
     */
    @Override
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcData
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;

        if (callbackArg_0 != null) {
            jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor.setValue(iptcData, iptcTag, callbackArg_0.toString());
        }
    }

    /**
     * No observable fields are tracked (the local field count is 0), so a field change never
     * triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
