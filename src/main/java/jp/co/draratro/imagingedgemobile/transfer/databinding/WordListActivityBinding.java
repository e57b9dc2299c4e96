/*
 * Inflates or binds the word_list_activity layout and hands back a holder with typed references to
 * its genre selector row, genre label, instruction text and word ListView under a LinearLayout
 * root. Both inflate overloads inflate without attaching, optionally add the root to the parent,
 * then call bind. bind resolves the four children in a fixed order and stops at the first that is
 * absent, reporting that id by name in a NullPointerException. Nothing is cached between calls, so
 * each bind performs fresh lookups on the view it is given.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class WordListActivityBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which returns it with its LinearLayout type
   * so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout genreSelectLayout;

  @NonNull
  public final TextView genreText;

  @NonNull
  public final TextView wordCreateInstructionText;

  @NonNull
  public final ListView wordList;

  private WordListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout genreSelectLayout, @NonNull TextView genreText,
      @NonNull TextView wordCreateInstructionText, @NonNull ListView wordList) {
    this.rootView = rootView;
    this.genreSelectLayout = genreSelectLayout;
    this.genreText = genreText;
    this.wordCreateInstructionText = wordCreateInstructionText;
    this.wordList = wordList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WordListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and attachToParent false, so the root gets no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WordListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the root view itself comes back; a true attachToParent
    // is then honoured by the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.word_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WordListActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports which one is missing.
    int id;
    // Lookups run in field order, and the first null breaks out of this block. If both genre_text
    // and word_list were absent, only genre_text would be named, because the chain stops before
    // word_list is searched.
    missingId: {
      id = R.id.genre_select_layout;
      RelativeLayout genreSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (genreSelectLayout == null) {
        break missingId;
      }

      id = R.id.genre_text;
      TextView genreText = ViewBindings.findChildViewById(rootView, id);
      if (genreText == null) {
        break missingId;
      }

      id = R.id.word_create_instruction_text;
      TextView wordCreateInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (wordCreateInstructionText == null) {
        break missingId;
      }

      id = R.id.word_list;
      ListView wordList = ViewBindings.findChildViewById(rootView, id);
      if (wordList == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires the bound root to be a
      // LinearLayout, or a ClassCastException is raised.
      return new WordListActivityBinding((LinearLayout) rootView, genreSelectLayout, genreText,
          wordCreateInstructionText, wordList);
    }
    // Converts the id of the failed lookup into its resource name, so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
