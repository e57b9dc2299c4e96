package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Abstract base for the dictionary_list_activity data binding. A concrete instance is obtained
 * only through the static inflate and bind methods, which create it from the layout id.
 */
public abstract class DictionaryListActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextView dictionaryCreateInstructionText;

  @NonNull
  public final ListView dictionaryList;

  /**
   * Binding of the included sync layout, not a plain view; its own fields reach the views inside
   * it.
   */
  @NonNull
  public final SyncRelativeLayoutBinding syncRelativeLayout;

  protected DictionaryListActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dictionaryCreateInstructionText, ListView dictionaryList,
      SyncRelativeLayoutBinding syncRelativeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dictionaryCreateInstructionText = dictionaryCreateInstructionText;
    this.dictionaryList = dictionaryList;
    this.syncRelativeLayout = syncRelativeLayout;
  }

  @NonNull
  public static DictionaryListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers never pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} for external usage of this
   *     class.
   */
  @Deprecated
  @NonNull
  public static DictionaryListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates to the data binding runtime, which inflates the layout and picks the binding class
    // registered for this layout id.
    return ViewDataBinding.<DictionaryListActivityBinding>inflateInternal(inflater, R.layout.dictionary_list_activity, root, attachToRoot, component);
  }

  @NonNull
  public static DictionaryListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @deprecated Use {@link #inflate(LayoutInflater)} for external usage of this class.
   */
  @Deprecated
  @NonNull
  public static DictionaryListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DictionaryListActivityBinding>inflateInternal(inflater, R.layout.dictionary_list_activity, null, false, component);
  }

  @NonNull
  public static DictionaryListActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @deprecated Use {@link #bind(View)} for external usage of this class.
   */
  @Deprecated
  @NonNull
  public static DictionaryListActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from dictionary_list_activity, since the binding is looked
    // up by that layout id.
    return (DictionaryListActivityBinding)bind(component, view, R.layout.dictionary_list_activity);
  }
}
