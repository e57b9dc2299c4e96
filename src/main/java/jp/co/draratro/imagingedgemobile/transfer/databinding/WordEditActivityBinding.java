/*
 * Binds the word_edit_activity layout: under a ScrollView root it exposes two EditTexts, two
 * LinearLayouts and a TextView, found by the ids kana_area, kana_input, shortcut, shortcut_list
 * and word_input. The inflate overloads inflate the layout without attaching it, add it to the
 * parent if requested and delegate to bind. bind resolves the five ids in that order and either
 * returns a fully populated binding or throws naming the first absent id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class WordEditActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout kanaArea;

  @NonNull
  public final EditText kanaInput;

  @NonNull
  public final TextView shortcut;

  @NonNull
  public final LinearLayout shortcutList;

  @NonNull
  public final EditText wordInput;

  /**
   * Private so every instance comes from bind, where each view has passed a null check.
   */
  private WordEditActivityBinding(@NonNull ScrollView rootView, @NonNull LinearLayout kanaArea,
      @NonNull EditText kanaInput, @NonNull TextView shortcut, @NonNull LinearLayout shortcutList,
      @NonNull EditText wordInput) {
    this.rootView = rootView;
    this.kanaArea = kanaArea;
    this.kanaInput = kanaInput;
    this.shortcut = shortcut;
    this.shortcutList = shortcutList;
    this.wordInput = wordInput;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WordEditActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordEditActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the parent only supplies layout parameters and the explicit addView is
    // the one attach step.
    View view = inflater.inflate(R.layout.word_edit_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WordEditActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, which keeps the throw below pointed at the view that was
    // not found.
    missingId: {
      id = R.id.kana_area;
      LinearLayout kanaArea = ViewBindings.findChildViewById(rootView, id);
      if (kanaArea == null) {
        break missingId;
      }

      id = R.id.kana_input;
      EditText kanaInput = ViewBindings.findChildViewById(rootView, id);
      if (kanaInput == null) {
        break missingId;
      }

      id = R.id.shortcut;
      TextView shortcut = ViewBindings.findChildViewById(rootView, id);
      if (shortcut == null) {
        break missingId;
      }

      id = R.id.shortcut_list;
      LinearLayout shortcutList = ViewBindings.findChildViewById(rootView, id);
      if (shortcutList == null) {
        break missingId;
      }

      id = R.id.word_input;
      EditText wordInput = ViewBindings.findChildViewById(rootView, id);
      if (wordInput == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails this cast with ClassCastException even after all
      // five children were found.
      return new WordEditActivityBinding((ScrollView) rootView, kanaArea, kanaInput, shortcut,
          shortcutList, wordInput);
    }
    // For instance, if shortcut is missing after kana_area and kana_input were found, the message
    // ends in :id/shortcut, and shortcut_list and word_input are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
