/*
 * Declares the data-binding base for the word_list_item layout, holding the menu button, the name
 * text and a bindable WordRealmObject variable. setWord is abstract and is implemented by a
 * concrete subclass that refreshes the views. The inflate and bind overloads without a component
 * pass DataBindingUtil's default component to the overloads that take one, which delegate to
 * ViewDataBinding's own inflation and lookup by this layout id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject;

public abstract class WordListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton wordMenu;

  @NonNull
  public final TextView wordName;

  @Bindable
  protected WordRealmObject mWord;

  protected WordListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton wordMenu, TextView wordName) {
    // Passes the component, root and local field count up to ViewDataBinding, which owns the
    // rebind machinery.
    super(_bindingComponent, _root, _localFieldCount);
    this.wordMenu = wordMenu;
    this.wordName = wordName;
  }

  public abstract void setWord(@Nullable WordRealmObject word);

  @Nullable
  public WordRealmObject getWord() {
    return mWord;
  }

  @NonNull
  public static WordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers that never install a custom one get the same
    // result as the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments are passed through unchanged, so attaching to a parent
    // is handled inside inflateInternal.
    return ViewDataBinding.<WordListItemBinding>inflateInternal(inflater, R.layout.word_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static WordListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, matching the two-argument inflate on the default
    // component.
    return ViewDataBinding.<WordListItemBinding>inflateInternal(inflater, R.layout.word_list_item, null, false, component);
  }

  @NonNull
  public static WordListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static WordListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout on the given view through ViewDataBinding and casts it
    // to this type.
    return (WordListItemBinding)bind(component, view, R.layout.word_list_item);
  }
}
