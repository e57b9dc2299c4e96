/*
 * Binds one single-line IPTC edit row: a label with the field name and an ExEditText holding one
 * value. Each of the five setters stores its value, sets a dirty bit and requests a rebind.
 * executeBindings recomputes only the view properties whose inputs changed: the label text, the
 * hidden or shown root, the maximum length and the text. Edits typed into the field flow back
 * through callbackOnTextChanged into IptcFieldEditor.setListItemValue, keyed by the same data, tag
 * and index that chose the displayed value.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnTextChanged;
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcEditAdapterItemBindingImpl extends IptcEditAdapterItemBinding implements jp.co.draratro.imagingedgemobile.transfer.generated.callback.OnTextChanged.Listener {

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
    private final android.widget.LinearLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged callbackOnTextChanged;

    public IptcEditAdapterItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slots in the 3-view array: 0 root LinearLayout, 1 tag-name label, 2 edit field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcEditAdapterItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ExEditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.iptcEditValue.setTag(null);
        this.iptcTagName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        callbackOnTextChanged = new OnTextChanged(this, 1);
        // The first pass sees 0x20, so it fills every view and attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x20, so this single bit refreshes
                // all views.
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
            setIndex((int) variable);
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
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    public void setIptcName(@Nullable java.lang.String IptcName) {
        this.mIptcName = IptcName;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock. A setter call made during binding sets a new bit
            // and leads to another pass.
            mDirtyFlags = 0;
        }
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int index = mIndex;
        java.lang.String iptcName = mIptcName;

        boolean iptcTagJavaLangObjectNull = false;
        int iptcTagMaxLengthInt = 0;
        boolean iptcCustomInfoIsVisibleIptcTag = false;
        int rootLayoutVisibility = 0;
        boolean iptcName1JavaLangObjectNull = false;
        java.lang.String iptcCustomInfoGetCustomNameIptcTag = null;
        java.lang.String viewModelGetListItemValueIptcDataI = null;

        if ((dirtyFlags & 0x3fL) != 0) {








                // Tag or full rebind: the maximum length comes from the tag, with 0 when the tag
                // is null.
                if ((dirtyFlags & 0x22L) != 0) {
                        // read iptcTag != null
                        iptcTagJavaLangObjectNull = (iptcTag) != (null);


                        // read iptcTag != null ? iptcTag.getIptcLength() : 0
                        iptcTagMaxLengthInt = ((iptcTagJavaLangObjectNull) ? (iptcTag.getIptcLength()) : (0));
                }

                // Info, tag or full rebind: the row stays visible only when the info exists and
                // isVisible(tag) is true. A null info gives GONE.
                if ((dirtyFlags & 0x23L) != 0) {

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


                        // read iptcCustomInfoIsVisibleIptcTag ? View.VISIBLE : View.GONE
                        rootLayoutVisibility = ((iptcCustomInfoIsVisibleIptcTag) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }



            // Info, tag, name or full rebind: a custom name from the info wins over iptcName. For
            // example, a custom name of null and a name of "Title" gives the label "Title"; a
            // non-null custom name replaces it.
            if ((dirtyFlags & 0x33L) != 0) {

                        if (iptcCustomInfo != null) {
                            // read iptcCustomInfo.getCustomName(iptcTag)
                            iptcCustomInfoGetCustomNameIptcTag = iptcCustomInfo.getCustomName(iptcTag);
                        }


                        // read (iptcCustomInfo.getCustomName(iptcTag)) == (null)
                        iptcName1JavaLangObjectNull = (iptcCustomInfoGetCustomNameIptcTag) == (null);
                    if((dirtyFlags & 0x33L) != 0) {
                        if(iptcName1JavaLangObjectNull) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }
                }
        }
        // Tag, data, index or full rebind: all three feed the one value shown in the edit field.
        if ((dirtyFlags & 0x2eL) != 0) {



                // read IptcFieldEditor.getListItemValue(iptcData, iptcTag, index)
                viewModelGetListItemValueIptcDataI = IptcFieldEditor.getListItemValue(iptcData, iptcTag, index);
        }
        if ((dirtyFlags & 0x33L) != 0) {



                // read ((iptcCustomInfo.getCustomName(iptcTag)) != (null)) ? (iptcCustomInfo.getCustomName(iptcTag)) : (iptcName)
                iptcName = ((iptcName1JavaLangObjectNull) ? (iptcName) : (iptcCustomInfoGetCustomNameIptcTag));
        }

        if ((dirtyFlags & 0x22L) != 0) {

            this.iptcEditValue.setMaxLength(iptcTagMaxLengthInt);
            // The current tag is also stored as the edit field's view tag.
            this.iptcEditValue.setTag(iptcTag);
        }
        if ((dirtyFlags & 0x2eL) != 0) {

            // On the first pass this runs before the watcher below is attached, so the initial
            // fill does not go through the callback.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcEditValue, viewModelGetListItemValueIptcDataI);
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // Attached once, on a full rebind, with only the on-text-changed hook. The null
            // InverseBindingListener means no bound variable is written back automatically.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.iptcEditValue,
                    (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, callbackOnTextChanged,
                    (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null,
                    (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x33L) != 0) {

            // The label is updated whenever info, tag or name change, because any of them can
            // change which name wins.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTagName, iptcName);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // Hides or shows the whole row rather than only the edit field.
            this.mboundView0.setVisibility(rootLayoutVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnTextChanged(int sourceId , java.lang.CharSequence callbackArg_0, int callbackArg_1, int callbackArg_2, int callbackArg_3) {
        // localize variables for thread safety
        // iptcData
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        // iptcTag
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag iptcTag = mIptcTag;
        // callbackArg_0 != null
        boolean callbackArg_0JavaLangObjectNull = false;
        // index
        int index = mIndex;

        // Data, tag and index are read into locals when the edit happens. A null text is ignored;
        // otherwise the string value is written through IptcFieldEditor to the entry the row
        // displays. The start, before and count arguments and sourceId are not used.
        callbackArg_0JavaLangObjectNull = (callbackArg_0) != (null);
        if (callbackArg_0JavaLangObjectNull) {

            callbackArg_0.toString();

            IptcFieldEditor.setListItemValue(iptcData, iptcTag, index, callbackArg_0.toString());
        }
    }
}
