package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;

/**
 * Abstract base for one row of the dictionary list. The row shows the title and the selection
 * state of the DictionaryDTO that is set on it.
 */
public abstract class DictionaryListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton dictionaryMenu;

  @NonNull
  public final TextView dictionaryName;

  @NonNull
  public final CheckBox dictionarySelected;

  /**
   * The item the row displays; it is null until setDictionary is called.
   */
  @Bindable
  protected DictionaryDTO mDictionary;

  protected DictionaryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton dictionaryMenu, TextView dictionaryName, CheckBox dictionarySelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dictionaryMenu = dictionaryMenu;
    this.dictionaryName = dictionaryName;
    this.dictionarySelected = dictionarySelected;
  }

  /**
   * Implementations must store the value and schedule a rebind so the row's views follow the new
   * item.
   */
  public abstract void setDictionary(@Nullable DictionaryDTO dictionary);

  /**
   * Returns the last item set, which is null if none was set or null was passed.
   */
  @Nullable
  public DictionaryDTO getDictionary() {
    return mDictionary;
  }

  @NonNull
  public static DictionaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers never pass one.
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
  public static DictionaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The runtime inflates dictionary_list_item and creates the binding class registered for that
    // layout id.
    return ViewDataBinding.<DictionaryListItemBinding>inflateInternal(inflater, R.layout.dictionary_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static DictionaryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @deprecated Use {@link #inflate(LayoutInflater)} for external usage of this class.
   */
  @Deprecated
  @NonNull
  public static DictionaryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DictionaryListItemBinding>inflateInternal(inflater, R.layout.dictionary_list_item, null, false, component);
  }

  @NonNull
  public static DictionaryListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of type
   * DataBindingComponent.
   * @deprecated Use {@link #bind(View)} for external usage of this class.
   */
  @Deprecated
  @NonNull
  public static DictionaryListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from dictionary_list_item, since the binding is resolved by that layout
    // id.
    return (DictionaryListItemBinding)bind(component, view, R.layout.dictionary_list_item);
  }
}
