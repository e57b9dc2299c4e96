package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public class IptcEditListCopyrightOwnersBindingImpl extends IptcEditListCopyrightOwnersBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: 0 is the root LinearLayout, 1 and 2 hold the included item layouts, and 3
        // and 4 hold the id-bearing views listed below; the constructor reads them back by these
        // numbers.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item"},
            new int[] {1, 2},
            new int[] {R.layout.iptc_edit_adapter_item,
                    R.layout.iptc_edit_adapter_item});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.copyright_owners_no, 3);
        sViewsWithIds.put(R.id.remove_copyright_owners_list_btn, 4);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public IptcEditListCopyrightOwnersBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and fills the slot array that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private IptcEditListCopyrightOwnersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 gives slot 0 to the name binding and slot 1 to the identifier,
        // matching onFieldChange; note that bindings[2] is the identifier and bindings[1] is the
        // name.
        super(bindingComponent, root, 2
            , (TextView) bindings[3]
            , (IptcEditAdapterItemBinding) bindings[2]
            , (IptcEditAdapterItemBinding) bindings[1]
            , (ImageButton) bindings[4]
            );
        // Registering the included bindings as contained routes their rebind requests through this
        // binding.
        setContainedBinding(this.iptcIcCopyrightOwnersIdentifier);
        setContainedBinding(this.iptcIcCopyrightOwnersName);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set mDirtyFlags to all ones, and replaces that
        // with just 0x20.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so any bits set earlier are dropped; 0x20 alone still makes
                // every branch of executeBindings run.
                mDirtyFlags = 0x20L;
        }
        iptcIcCopyrightOwnersName.invalidateAll();
        iptcIcCopyrightOwnersIdentifier.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (iptcIcCopyrightOwnersName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcCopyrightOwnersIdentifier.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (4 == variableId) {
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        }
        else if (5 == variableId) {
            setIptcData((IptcData) variable);
        }
        else if (2 == variableId) {
            setIndex((Integer) variable);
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
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setIptcData(@Nullable IptcData IptcData) {
        this.mIptcData = IptcData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setIndex(int Index) {
        this.mIndex = Index;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        iptcIcCopyrightOwnersName.setLifecycleOwner(lifecycleOwner);
        iptcIcCopyrightOwnersIdentifier.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIptcIcCopyrightOwnersName((IptcEditAdapterItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcIcCopyrightOwnersIdentifier((IptcEditAdapterItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIptcIcCopyrightOwnersName(IptcEditAdapterItemBinding iptcIcCopyrightOwnersName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIcCopyrightOwnersIdentifier(IptcEditAdapterItemBinding iptcIcCopyrightOwnersIdentifier, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setter running meanwhile sets a fresh bit for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
        IptcData iptcData = mIptcData;
        int index = mIndex;

        // Example: after setIndex alone the mask is 0x10, so only this block runs; after
        // invalidateAll it is 0x20, which matches this test and the next three.
        if ((dirtyFlags & 0x30L) != 0) {
            this.iptcIcCopyrightOwnersIdentifier.setIndex(index);
            this.iptcIcCopyrightOwnersName.setIndex(index);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            this.iptcIcCopyrightOwnersIdentifier.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcCopyrightOwnersName.setIptcCustomInfo(iptcCustomInfo);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.iptcIcCopyrightOwnersIdentifier.setIptcData(iptcData);
            this.iptcIcCopyrightOwnersName.setIptcData(iptcData);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // constant names and tags, set only after a full invalidation
            this.iptcIcCopyrightOwnersIdentifier.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_identifier));
            this.iptcIcCopyrightOwnersIdentifier.setIptcTag(IptcTag.COPYRIGHT_OWNERS_IDENTIFIER);
            this.iptcIcCopyrightOwnersName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_item_name));
            this.iptcIcCopyrightOwnersName.setIptcTag(IptcTag.COPYRIGHT_OWNERS_NAME);
        }
        // Runs the children's pending bindings now, so the values set above reach their views in
        // this same pass; bits 0x1 and 0x2 are not tested above and lead only to these calls.
        executeBindingsOn(iptcIcCopyrightOwnersName);
        executeBindingsOn(iptcIcCopyrightOwnersIdentifier);
    }
    /**
     * Apart from this initializer, every read and write of the mask in this class happens inside
     * synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): iptcIcCopyrightOwnersName
        flag 1 (0x2L): iptcIcCopyrightOwnersIdentifier
        flag 2 (0x4L): iptcCustomInfo
        flag 3 (0x8L): iptcData
        flag 4 (0x10L): index
        flag 5 (0x20L): constant bindings
    flag mapping end*/
}
