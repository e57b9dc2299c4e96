/*
 * Binds one row of the IPTC field-name customizing list: a visibility checkbox, an edit button, a
 * custom-name label and two original-name labels. Each of the four setters stores its value, sets
 * a bit in mDirtyFlags and requests a rebind. executeBindings then takes those bits and clears
 * them, and refreshes only the views whose inputs changed. The custom info decides, for each tag,
 * the checkbox state, the custom name, and whether the original or the customized labels show.
 * Taps go back through two listener objects to the controller, which is read only when the event
 * fires.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IptcCustomItemBindingImpl extends IptcCustomItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnClickListener.Listener, jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;

    public IptcCustomItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 6-slot array that the private constructor indexes: 0 root, 1
        // checkbox, 2 edit button, 3 original name, 4 custom name, 5 mini original name.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private IptcCustomItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.CheckBox) bindings[1]
            );
        // Clears the tags that mapBindings used to find each view, so tags can later carry data,
        // such as the IptcTag put on iptcCustomName.
        this.iptcCustomEditButton.setTag(null);
        this.iptcCustomName.setTag(null);
        this.iptcOriginalName.setTag(null);
        this.iptcOriginalNameMini.setTag(null);
        this.iptcVisibleCheck.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnClickListener(this, 2);
        mCallback1 = new jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnCheckedChangeListener(this, 1);
        // Marks everything dirty, so the first executeBindings attaches the listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 alone reaches every branch of
                // executeBindings, because every mask tested there includes 0x10.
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
        if (4 == variableId) {
            setIptcCustomInfo((jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo) variable);
        }
        else if (9 == variableId) {
            setIptcTag((jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag) variable);
        }
        else if (8 == variableId) {
            setIptcName((java.lang.String) variable);
        }
        else if (3 == variableId) {
            setIptcCustomController((jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is stored before the dirty bit is set, so a later executeBindings that sees the
     * bit also sees the value. Setting the controller (0x8) refreshes no view, because no mask
     * below tests 0x8.
     */
    public void setIptcCustomInfo(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
    public void setIptcName(@Nullable java.lang.String IptcName) {
        this.mIptcName = IptcName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    public void setIptcCustomController(@Nullable jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable IptcCustomController) {
        this.mIptcCustomController = IptcCustomController;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copy and clear under the lock. A setter that runs during binding sets a fresh bit and
        // schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String iptcOriginalNameJavaLangStringIptcName = null;
        boolean iptcOriginalFlagJavaLangObjectNullIptcCustomInfo = false;
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        java.lang.String iptcName = mIptcName;
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable iptcCustomController = mIptcCustomController;

        boolean isVisibleIptcCustomInfo = false;
        int iptcOriginalNameVisibility = 0;
        java.lang.String iptcCustomInfoGetCustomNameIptcTag = null;
        int iptcOriginalCustomizedNameVisibility = 0;

        // Bits 0x1, 0x2 or 0x10 recompute everything that comes from the custom info. For example,
        // setIptcTag alone gives 0x2: this block, the view-tag update and the label block at the
        // end run, while the name text and listener blocks are skipped. With null info, the
        // checkbox stays false, the custom name is null and isOriginal is false.
        if ((dirtyFlags & 0x13L) != 0) {



                if (iptcCustomInfo != null) {
                    // read iptcCustomInfo.isVisible(iptcTag)
                    isVisibleIptcCustomInfo = iptcCustomInfo.isVisible(iptcTag);
                    // read iptcCustomInfo.getCustomName(iptcTag)
                    iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                    // read iptcCustomInfo.isOriginal(iptcTag)
                    iptcOriginalFlagJavaLangObjectNullIptcCustomInfo = iptcCustomInfo.isOriginal(iptcTag);
                }
        // Below this, a true original flag shows iptcOriginalName and hides iptcCustomName and
        // iptcOriginalNameMini. A false flag does the reverse: the custom name shows, with the
        // original name in the mini label.
        if((dirtyFlags & 0x13L) != 0) {
            if(iptcOriginalFlagJavaLangObjectNullIptcCustomInfo) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
            }
        }


                // read iptcOriginalFlag ? View.VISIBLE : View.GONE
                iptcOriginalNameVisibility = ((iptcOriginalFlagJavaLangObjectNullIptcCustomInfo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read iptcOriginalFlag ? View.GONE : View.VISIBLE
                iptcOriginalCustomizedNameVisibility = ((iptcOriginalFlagJavaLangObjectNullIptcCustomInfo) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        // Bit 0x4 or a full rebind: the same name string feeds both original-name labels.
        if ((dirtyFlags & 0x14L) != 0) {



                // read iptcName
                iptcOriginalNameJavaLangStringIptcName = iptcName;
        }

        if ((dirtyFlags & 0x10L) != 0) {

            // This runs only on a full rebind, so the listeners are attached once rather than on
            // every change. The null InverseBindingListener means checkbox changes reach only
            // mCallback1 and are not written back into any variable.
            this.iptcCustomEditButton.setOnClickListener(mCallback2);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.iptcVisibleCheck, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // The current IptcTag is kept as iptcCustomName's view tag whenever the tag changes
            // (0x12).
            this.iptcCustomName.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcCustomName, iptcCustomInfoGetCustomNameIptcTag);
            this.iptcCustomName.setVisibility(iptcOriginalCustomizedNameVisibility);
            this.iptcOriginalName.setVisibility(iptcOriginalNameVisibility);
            this.iptcOriginalNameMini.setVisibility(iptcOriginalCustomizedNameVisibility);
            // The checked listener is already attached at this point. An actual state change here
            // therefore also reaches onClickVisibilityCheckButton when a controller is set.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.iptcVisibleCheck, isVisibleIptcCustomInfo);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcOriginalName, iptcOriginalNameJavaLangStringIptcName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcOriginalNameMini, iptcOriginalNameJavaLangStringIptcName);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // iptcCustomController
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable iptcCustomController = mIptcCustomController;
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcName
        java.lang.String iptcName = mIptcName;
        // iptcCustomController != null
        boolean iptcCustomControllerJavaLangObjectNull = false;



        // Tag, name and controller are read into locals when the click happens. With no controller
        // set, the click is ignored. sourceId and the view are not used.
        iptcCustomControllerJavaLangObjectNull = (iptcCustomController) != (null);
        if (iptcCustomControllerJavaLangObjectNull) {

            iptcCustomController.onClickFieldNameCustomizeButton(iptcTag, iptcName);
        }
    }
    /**
     * Forwards the checkbox's new state (callbackArg_1) and the current tag to the controller.
     * When no controller is set the change is dropped; sourceId and the button are not consulted.
     */
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // iptcCustomController
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable iptcCustomController = mIptcCustomController;
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // iptcCustomController != null
        boolean iptcCustomControllerJavaLangObjectNull = false;




        iptcCustomControllerJavaLangObjectNull = (iptcCustomController) != (null);
        if (iptcCustomControllerJavaLangObjectNull) {


            iptcCustomController.onClickVisibilityCheckButton(iptcTag, callbackArg_1);
        }
    }
}
