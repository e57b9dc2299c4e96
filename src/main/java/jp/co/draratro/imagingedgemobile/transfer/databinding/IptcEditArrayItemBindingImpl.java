/*
 * Binds a single-value IPTC row to its layout: a name label, an edit field and the row container.
 * The setters record each input with a dirty bit and request a rebind. executeBindings then takes
 * the mask and refreshes only the outputs whose inputs changed. The field text is read with
 * IptcFieldEditor.getValue for the bound data and tag, the label prefers the custom name, and the
 * row is shown or hidden by the custom info.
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
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcEditArrayItemBindingImpl extends IptcEditArrayItemBinding {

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
    /**
     * Bits are 0x1 custom info, 0x2 tag, 0x4 data, 0x8 name and 0x10 full rebind. The mask starts
     * all ones until the constructor's invalidateAll sets it to 0x10.
     */
    private long mDirtyFlags = -1L;

    public IptcEditArrayItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three views are mapped: bindings[0] is the LinearLayout row, [1] the name TextView and
        // [2] the ExEditText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcEditArrayItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ExEditText) bindings[2]
            , (TextView) bindings[1]
            );
        // Tags are cleared once the views are held; the edit field's tag is set to the current
        // IptcTag again on binding.
        this.iptcEditValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only the full-rebind bit, and every block in executeBindings tests for
                // it.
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
        // There is no index id here. Unknown ids return false and change nothing, and a value of
        // the wrong type throws ClassCastException.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcTag(@Nullable IptcTag IptcTag) {
        // Each setter stores its field, marks its bit under the lock, notifies the property id and
        // then requests a rebind, in that order.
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
    public void setIptcName(@Nullable String IptcName) {
        this.mIptcName = IptcName;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given zero local fields, so no observed field change can trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int iptcCustomInfoIsVisibleIptcTagAndroidVISIBLEViewGONE = 0;
        int iptcEditValueMaxLength = 0;
        boolean iptcCustomInfoGetCustomNameIptcTagIsNull = false;
        String iptcCustomInfoGetCustomNameIptcTag = null;
        String iptcFieldEditorGetValueIptcDataIptcTag = null;
        String iptcCustomInfoGetCustomNameIptcTagIptcName = null;

        // Taking and clearing the mask under one lock means a setter racing this pass leaves its
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        IptcTag iptcTag = mIptcTag;
        IptcData iptcData = mIptcData;
        String iptcName = mIptcName;

            // Masks per output: 0x12 tag, 0x13 custom info or tag, 0x1b custom info, tag or name,
            // and 0x16 tag or data, each plus the full-rebind bit 0x10. After only setIptcData the
            // mask is 0x4, so only the 0x16 blocks run: the value is read again and the text is
            // rewritten, while the label, length and visibility stay as they are.
            if ((dirtyFlags & 0x1fL) != 0) {
                if ((dirtyFlags & 0x12L) != 0 && iptcTag != null) {
                    // A null tag leaves the length at 0, which is still passed to setMaxLength.
                    iptcEditValueMaxLength = iptcTag.getIptcLength();
                }
                if ((dirtyFlags & 0x13L) != 0) {
                    boolean iptcCustomInfoIsVisibleIptcTag = false;
                    // Missing custom info counts as not visible, so the row becomes GONE.
                    if (iptcCustomInfo != null) {
                        iptcCustomInfoIsVisibleIptcTag = iptcCustomInfo.isVisible(iptcTag);
                    }
                    // These branch bits go into the local copy only, never into mDirtyFlags.
                    dirtyFlags |= iptcCustomInfoIsVisibleIptcTag ? 0x40L : 0x20L;
                    iptcCustomInfoIsVisibleIptcTagAndroidVISIBLEViewGONE = iptcCustomInfoIsVisibleIptcTag ? View.VISIBLE : View.GONE;
                }
                if ((dirtyFlags & 0x1bL) != 0) {
                    if (iptcCustomInfo != null) {
                        // A missing custom info or custom name leaves null here, so the label
                        // shows iptcName instead.
                        iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                    }
                    iptcCustomInfoGetCustomNameIptcTagIsNull = iptcCustomInfoGetCustomNameIptcTag == null;
                    dirtyFlags |= iptcCustomInfoGetCustomNameIptcTagIsNull ? 0x100L : 0x80L;
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                iptcFieldEditorGetValueIptcDataIptcTag = IptcFieldEditor.getValue(iptcData, iptcTag);
            }
            if ((dirtyFlags & 0x1bL) != 0) {
                // the custom name wins over the plain tag name
                iptcCustomInfoGetCustomNameIptcTagIptcName = iptcCustomInfoGetCustomNameIptcTagIsNull ? iptcName : iptcCustomInfoGetCustomNameIptcTag;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                this.iptcEditValue.setTag(iptcTag);
                this.iptcEditValue.setMaxLength(iptcEditValueMaxLength);
            }
            if ((dirtyFlags & 0x16L) != 0) {
                TextViewBindingAdapter.setText(this.iptcEditValue, iptcFieldEditorGetValueIptcDataIptcTag);
            }
            if ((dirtyFlags & 0x1bL) != 0) {
                TextViewBindingAdapter.setText(this.iptcTagName, iptcCustomInfoGetCustomNameIptcTagIptcName);
            }
            if ((dirtyFlags & 0x13L) != 0) {
                this.mboundView0.setVisibility(iptcCustomInfoIsVisibleIptcTagAndroidVISIBLEViewGONE);
            }
        }
}
