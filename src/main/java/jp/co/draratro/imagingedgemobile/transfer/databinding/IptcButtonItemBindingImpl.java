/*
 * Tracks one dirty bit per variable and, on each binding pass, refreshes only the view updates
 * that depend on the changed bits. Each setter stores its value, sets its bit under the object
 * lock, notifies the property id and requests a rebind. executeBindings snapshots and clears the
 * bits under the same lock, then works from local copies of the fields. The tag-name text is the
 * custom name for the tag when one exists, otherwise iptcName. The value text is
 * IptcFieldEditor.getValue(data, tag), and the value view's tag is set to the IptcTag.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor;

public class IptcButtonItemBindingImpl extends IptcButtonItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Both are null because the layout has no included layouts and no extra id-only views, so
    // mapBindings collects only the three views that carry expressions.
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public IptcButtonItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Asks for three slots: index 0 is the root RelativeLayout, 1 the tag-name view and 2 the
    // value view, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private IptcButtonItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields means no observable objects are watched, which is consistent with
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        );
    // Clears whatever tag was left on the views after mapping, so the value view's tag only ever
    // holds what executeBindings sets.
    this.iptcButtonValue.setTag(null);
    this.iptcTagName.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first binding pass fills both texts and the view tag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 appears in every mask executeBindings checks (0x1b, 0x16 and 0x12), so this single
        // bit forces all three updates.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit counts as pending, including the all-ones starting value.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts the same numeric ids the setters pass to notifyPropertyChanged and returns false for
    // any other id, so the caller can tell the variable does not belong to this layout.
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
      // OR-ing keeps bits from other setters that have not been bound yet, so several setter calls
      // before a pass are handled together in one executeBindings.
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
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing under the lock means a setter that runs during the pass sets fresh bits
    // and requests another rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // localize variables for thread safety
    // iptcCustomInfo
    IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;
    // iptcTag
    IptcTag iptcTag = mIptcTag;
    // iptcData
    IptcData iptcData = mIptcData;
    // iptcName
    java.lang.String iptcName = mIptcName;
    // IptcFieldEditor.getValue(iptcData, iptcTag)
    java.lang.String iptcTagViewField = null;
    // iptcCustomInfo.getCustomName(iptcTag)
    java.lang.String iptcCustomInfoGetCustomNameIptcTagField = null;
    // ((iptcCustomInfo!=null? iptcCustomInfo.getCustomName(iptcTag) : null)==null)
    boolean androidDatabindingOriginalValuesFieldIptcCustomInfoNullFieldIptcCustomInfoGetCustomNameIptcTagField = false;
    // custom name if present, otherwise iptcName
    java.lang.String iptcNameValue = null;

    // 0x1b combines custom info, tag, name and the invalidate bit, the inputs of the name text;
    // data (0x4) is excluded. For example, calling only setIptcData gives 0x4, so this block is
    // skipped.
    if ((dirtyFlags & 0x1bL) != 0) {
      // A null custom info leaves the custom name null, which sends the display to iptcName below.
      if (iptcCustomInfo != null) {
        // read iptcCustomInfo.getCustomName(iptcTag)
        iptcCustomInfoGetCustomNameIptcTagField = iptcCustomInfo.getCustomName(iptcTag);
      }
      // read (iptcCustomInfo!=null? iptcCustomInfo.getCustomName(iptcTag) : null)==null
      androidDatabindingOriginalValuesFieldIptcCustomInfoNullFieldIptcCustomInfoGetCustomNameIptcTagField = (iptcCustomInfoGetCustomNameIptcTagField) == (null);
      // Records the outcome of the null test in 0x40 for a null custom name and 0x20 otherwise,
      // matching the flag mapping.
      if((dirtyFlags & 0x1bL) != 0) {
        if(androidDatabindingOriginalValuesFieldIptcCustomInfoNullFieldIptcCustomInfoGetCustomNameIptcTagField) {
            dirtyFlags |= 0x40L;
        }
        else {
            dirtyFlags |= 0x20L;
        }
      }
    }
    // 0x16 covers tag, data and invalidate, the inputs of the value text. For example, setIptcTag
    // alone gives 0x2, which matches 0x1b, 0x16 and 0x12, so all three view updates run.
    if ((dirtyFlags & 0x16L) != 0) {
      // read IptcFieldEditor.getValue(iptcData, iptcTag)
      iptcTagViewField = IptcFieldEditor.getValue(iptcData, iptcTag);
    }
    // For example, a custom name of "Caption" is shown as is; a null custom name, or a null custom
    // info, falls back to iptcName.
    if ((dirtyFlags & 0x1bL) != 0) {

        // read (iptcCustomInfo!=null? iptcCustomInfo.getCustomName(iptcTag) : null)==null ? iptcName : iptcCustomInfoGetCustomNameIptcTag
        iptcNameValue = ((androidDatabindingOriginalValuesFieldIptcCustomInfoNullFieldIptcCustomInfoGetCustomNameIptcTagField) ? (iptcName) : (iptcCustomInfoGetCustomNameIptcTagField));
    }
    // 0x12 covers tag and invalidate, so the view's tag changes only when the IptcTag does or
    // everything is invalidated.
    if ((dirtyFlags & 0x12L) != 0) {
      this.iptcButtonValue.setTag(iptcTag);
    }
    if ((dirtyFlags & 0x16L) != 0) {
      TextViewBindingAdapter.setText(this.iptcButtonValue, iptcTagViewField);
    }
    if ((dirtyFlags & 0x1bL) != 0) {
      TextViewBindingAdapter.setText(this.iptcTagName, iptcNameValue);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
        flag 0 (0x1L): iptcCustomInfo
        flag 1 (0x2L): iptcTag
        flag 2 (0x4L): iptcData
        flag 3 (0x8L): iptcName
        flag 4 (0x10L): null
        flag 5 (0x20L): (iptcCustomInfo!=null? iptcCustomInfo.getCustomName(iptcTag) : null)==null is false
        flag 6 (0x40L): (iptcCustomInfo!=null? iptcCustomInfo.getCustomName(iptcTag) : null)==null is true
    flag mapping end*/
}
