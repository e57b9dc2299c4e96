/*
 * Concrete data binding for the dictionary_list_item layout, tying one DictionaryDTO variable to a
 * title TextView and a selection CheckBox. setDictionary, or setVariable with id 1, stores the
 * item, raises dirty bit 0x1 and requests a rebind. executeBindings then snapshots and clears the
 * flags under the lock and pushes the title and selected state into the views. invalidateAll sets
 * bit 0x2 instead, which also makes the next pass refresh both views from whatever item is
 * current.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class DictionaryListItemBindingImpl extends DictionaryListItemBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the menu button is listed by id; the name and checkbox views reach slots 2 and 1 of the
    // array without an entry here.
    sViewsWithIds.put(R.id.dictionary_menu, 3);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public DictionaryListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private DictionaryListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.CheckBox) bindings[1]
        );
    this.dictionaryName.setTag(null);
    this.dictionarySelected.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full refresh. Because executeBindings tests mask 0x3, this bit alone
        // makes it rewrite both views even if setDictionary was never called.
        mDirtyFlags = 0x2L;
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
    // 1 is the variable id of "dictionary"
    if (1 == variableId) {
      setDictionary((jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setDictionary(@Nullable jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO Dictionary) {
    this.mDictionary = Dictionary;
    synchronized(this) {
      // OR-ing keeps any pending 0x2 bit set. notifyPropertyChanged(1) then tells property
      // observers that the dictionary changed.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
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
      // Flags are copied and reset inside the lock, so a setDictionary arriving mid-update sets a
      // fresh bit and triggers another pass rather than being lost.
      mDirtyFlags = 0;
    }
    java.lang.String dictionaryTitle = null;
    boolean dictionarySelectedDictionarySelect = false;
    java.lang.String dictionarySelectedDictionaryTitle = null;
    jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO dictionary = mDictionary;

    // With a null dictionary the title becomes null and the checkbox false; for example, calling
    // setDictionary(null) blanks the name and unchecks the box.
    if ((dirtyFlags & 0x3L) != 0) {
      // if variable dictionary != null
      if (dictionary != null) {
        // read dictionary.select
        dictionarySelectedDictionarySelect = dictionary.isSelect();
        // read dictionary.title
        dictionarySelectedDictionaryTitle = dictionary.getTitle();
      }


      // read (dictionary) ? (dictionary.title) : (null)
      dictionaryTitle = ((dictionary) != null) ? dictionarySelectedDictionaryTitle : null;
    }
    if ((dirtyFlags & 0x3L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dictionaryName, dictionaryTitle);
      androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.dictionarySelected, dictionarySelectedDictionarySelect);
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): dictionary
      flag 1 (0x2L): null
    flag mapping end*/
}
