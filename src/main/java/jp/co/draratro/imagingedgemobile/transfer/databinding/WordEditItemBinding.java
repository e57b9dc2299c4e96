/*
 * Inflates or binds the word_edit_item layout and exposes its delete ImageView and name EditText
 * as typed fields, with a LinearLayout as the root. Both inflate overloads end in bind, which
 * looks up each required child by id and either builds the binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class WordEditItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView shortcutDelete;

  @NonNull
  public final EditText shortcutName;

  private WordEditItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView shortcutDelete,
      @NonNull EditText shortcutName) {
    this.rootView = rootView;
    this.shortcutDelete = shortcutDelete;
    this.shortcutName = shortcutName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach request, so the root is inflated without parent layout params
    // and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than the
    // parent. Attaching, if asked, is done by hand on the next line, which requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.word_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordEditItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports which one is missing.
    int id;
    // Each lookup that comes back null breaks out of this block, skipping the constructor and
    // falling through to the error path with id still set to the view that failed.
    missingId: {
      id = R.id.shortcut_delete;
      ImageView shortcutDelete = ViewBindings.findChildViewById(rootView, id);
      if (shortcutDelete == null) {
        break missingId;
      }

      id = R.id.shortcut_name;
      EditText shortcutName = ViewBindings.findChildViewById(rootView, id);
      if (shortcutName == null) {
        break missingId;
      }

      // The cast requires the passed root to be a LinearLayout; any other view type raises
      // ClassCastException here.
      return new WordEditItemBinding((LinearLayout) rootView, shortcutDelete, shortcutName);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
