/*
 * Concrete data binding for the dictionary_list_activity layout, which declares no variables, so
 * it only collects views. The public constructor has mapBindings walk the view tree into a
 * four-slot array indexed by the numbers in sViewsWithIds. The private constructor hands those
 * slots to the superclass fields and wraps the included sync layout in its own binding. The
 * dirty-flag cycle still runs, but executeBindings only clears the flag because there are no
 * expressions to evaluate.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class DictionaryListActivityBindingImpl extends DictionaryListActivityBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // These slot numbers fix where each view lands in the bindings array; slot 0 holds the root
    // LinearLayout.
    sViewsWithIds.put(R.id.sync_relative_layout, 1);
    sViewsWithIds.put(R.id.dictionary_list, 2);
    sViewsWithIds.put(R.id.dictionary_create_instruction_text, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DictionaryListActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private DictionaryListActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // If slot 1 is empty, syncRelativeLayout is set to null instead of being bound.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[3]
        , (android.widget.ListView) bindings[2]
        , (bindings[1] != null) ? SyncRelativeLayoutBinding.bind((android.view.View) bindings[1]) : null
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    // Returns true for every variable id without storing anything, since this layout has no
    // variables.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
