/*
 * Binds the preset-title row to IPTC data, a display name and a maximum length, with the title
 * text bound both ways; the row is a root LinearLayout, a label TextView and a title EditText.
 * Setters store a value, set a dirty bit and request a rebind: 0x1 data, 0x2 length, 0x4 name,
 * with 0x8 as the full-refresh bit. executeBindings clears the bits and updates the max length,
 * title text and label as needed. Edits in the EditText flow back through
 * iptcTitleValueandroidTextAttrChanged into the data's preset title.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IptcTitleItemBindingImpl extends IptcTitleItemBinding  {

    /**
     * There are no included layouts and no id-only views: bindings[0] is the root group, [1] the
     * label and [2] the title EditText.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final TextView mboundView1;

    public IptcTitleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the bindings array, which the private constructor unpacks by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private IptcTitleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is tracked, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            );
        this.iptcPresetTitleGroup.setTag(null);
        this.iptcTitleValue.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Runs last so that the first pass sets every view and attaches the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit that every view mask in executeBindings includes.
                mDirtyFlags = 0x8L;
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
        // Ids 5, 7 and 8 route to the typed setters; any other id returns false.
        if (5 == variableId) {
            setIptcData((jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData) variable);
        }
        else if (7 == variableId) {
            // The Integer is unboxed for setIptcLength, so a null value here throws
            // NullPointerException.
            setIptcLength((java.lang.Integer) variable);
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
    public void setIptcData(@Nullable jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData) {
        this.mIptcData = iptcData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIptcLength(int iptcLength) {
        this.mIptcLength = iptcLength;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setIptcName(@Nullable java.lang.String iptcName) {
        this.mIptcName = iptcName;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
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
        java.lang.String iptcDataPresetTitle = null;
        jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;
        int iptcLength = mIptcLength;
        java.lang.String iptcName = mIptcName;

        // 0x9 covers a data change or a full refresh; with null data the title stays null and the
        // field receives null text.
        if ((dirtyFlags & 0x9L) != 0) {



                    if (iptcData != null) {
                        // read iptcData.getPresetTitle()
                        iptcDataPresetTitle = iptcData.getPresetTitle();
                    }
        }
        // 0xa covers a length change or a full refresh. The limit is applied before the text, so
        // the new length filter already trims the preset title set below; for example, length 5
        // and the title "Sunset Beach" show "Sunse".
        if ((dirtyFlags & 0xaL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setMaxLength(this.iptcTitleValue, iptcLength);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.iptcTitleValue, iptcDataPresetTitle);
        }
        // The watcher is set only on a full refresh; its only callback is the inverse listener
        // below.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.iptcTitleValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, iptcTitleValueandroidTextAttrChanged);
        }
        // 0xc covers a name change or a full refresh; the label shows mIptcName.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, iptcName);
        }
    }
    /**
     * The text watcher calls this after the EditText's text changes, including changes from
     * setText in executeBindings; it reads the current text and stores it as the preset title. It
     * sets no dirty bit, so it does not schedule a rebind by itself.
     */
    private androidx.databinding.InverseBindingListener iptcTitleValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of iptcData.presetTitle
            //         is iptcData.setPresetTitle((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(iptcTitleValue);
            // localize variables for thread safety
            // iptcData != null
            boolean iptcDataJavaLangObjectNull = false;
            // The data is read from the field at change time, not from the last binding pass.
            jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData iptcData = mIptcData;



            iptcDataJavaLangObjectNull = (iptcData) != (null);
            // With no data bound, the edited text is not stored anywhere.
            if (iptcDataJavaLangObjectNull) {


                iptcData.setPresetTitle(callbackArg_0);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
