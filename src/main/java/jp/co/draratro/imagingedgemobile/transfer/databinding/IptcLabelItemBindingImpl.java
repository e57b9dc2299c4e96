/*
 * Binds one label row: a tag-name TextView and a value TextView, fed from five settable variables.
 * Each setter stores its value, raises one bit in mDirtyFlags and requests a rebind.
 * executeBindings then takes those bits and refreshes only the views whose inputs changed. The
 * name is the custom info's name for the tag, or iptcName when that is null. The value is
 * iptcLabel, or IptcFieldEditor.getValue on the data and tag when the label is null.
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
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcLabelItemBindingImpl extends IptcLabelItemBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Bits: 0x1 custom info, 0x2 tag, 0x4 data, 0x8 label, 0x10 name, 0x20 full refresh. Starting
     * at -1 keeps hasPendingBindings true until the constructor's invalidateAll narrows the flags
     * to 0x20.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout mboundView0;

    public IptcLabelItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots from the layout: slot 0 is the root LinearLayout, and
        // slots 1 and 2 are the name and value TextViews passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcLabelItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            );
        this.iptcTagName.setTag(null);
        this.iptcTextValue.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * Routes a variable to its setter by numeric id, and the setter notifies with that same id.
     * Any other id returns false. A value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
        else if (6 == variableId) {
            setIptcLabel((String) variable);
        }
        else if (8 == variableId) {
            setIptcName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter runs in the same order: store, set its bit under the lock, notify, request a
     * rebind. The bit is therefore already set when the rebind runs.
     */
    @Override
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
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
    public void setIptcLabel(@Nullable String IptcLabel) {
        this.mIptcLabel = IptcLabel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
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
    protected void executeBindings() {
        // The flags are copied and cleared in one locked step. A setter running meanwhile either
        // lands in this copy or leaves its bit for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        IptcTag iptcTag = mIptcTag;
        IptcData iptcData = mIptcData;
        String iptcLabel = mIptcLabel;
        String iptcName = mIptcName;
        String iptcTagNameText = null;
        boolean customNameIsNull = false;
        String customName = null;
        String value = null;
        boolean labelIsNull = false;

        // 0x33 covers custom info, tag, name and full refresh, the inputs of the name text. With
        // no custom info, customName stays null and the name falls back to iptcName.
        if ((dirtyFlags & 0x33L) != 0) {



                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    customName = iptcCustomInfo.getCustomName(iptcTag);
                }


                customNameIsNull = customName == null;
            if((dirtyFlags & 0x33L) != 0) {
                if(customNameIsNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // 0x2e covers tag, data, label and full refresh. A null label adds 0x80, the only route to
        // reading the stored field value.
        if ((dirtyFlags & 0x2eL) != 0) {



                labelIsNull = iptcLabel == null;
            if((dirtyFlags & 0x2eL) != 0) {
                if(labelIsNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // without a label, the stored field value is shown instead
        if ((dirtyFlags & 0x80L) != 0) {

                // Example: after the first pass, setIptcLabel(null) then setIptcData(d) give 0x0c.
                // 0x0c & 0x2e is nonzero and the label is null, so the value text becomes
                // getValue(d, tag). 0x0c & 0x33 is zero, so the name text is left as it was.
                value = IptcFieldEditor.getValue(iptcData, iptcTag);
        }

        if ((dirtyFlags & 0x2eL) != 0) {

                if (labelIsNull) {
                        iptcLabel = value;
                }
        }
        else {
                iptcLabel = null;
        }

        if ((dirtyFlags & 0x33L) != 0) {

                if (customNameIsNull) {
                        iptcTagNameText = iptcName;
                }
                else {
                        iptcTagNameText = customName;
                }
        }
        if ((dirtyFlags & 0x33L) != 0) {

            TextViewBindingAdapter.setText(this.iptcTagName, iptcTagNameText);
        }
        // The IptcTag is stored on the value view, and only a tag change or full refresh rewrites
        // it.
        if ((dirtyFlags & 0x22L) != 0) {

            this.iptcTextValue.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x2eL) != 0) {

            TextViewBindingAdapter.setText(this.iptcTextValue, iptcLabel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
