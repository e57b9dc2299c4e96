/*
 * Gives typed access to the list view and the selection layout of genre_group_activity, with a
 * LinearLayout as root. The inflate overloads build the tree and pass it to bind. bind finds both
 * children by ID, the list first, and builds the instance only when both exist. Otherwise it
 * throws a NullPointerException that names the first ID not found.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class GenreGroupActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView genreGroupListview;

  @NonNull
  public final LinearLayout genreSelectLayout;

  private GenreGroupActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView genreGroupListview, @NonNull LinearLayout genreSelectLayout) {
    this.rootView = rootView;
    this.genreGroupListview = genreGroupListview;
    this.genreSelectLayout = genreSelectLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreGroupActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root carries no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreGroupActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so bind always gets the inflated root. The parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.genre_group_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreGroupActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if genre_group_listview is present but genre_select_layout
    // is not, the message reports genre_select_layout.
    missingId: {
      id = R.id.genre_group_listview;
      ListView genreGroupListview = ViewBindings.findChildViewById(rootView, id);
      if (genreGroupListview == null) {
        break missingId;
      }

      id = R.id.genre_select_layout;
      LinearLayout genreSelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (genreSelectLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type fails with
      // ClassCastException.
      return new GenreGroupActivityBinding((LinearLayout) rootView, genreGroupListview,
          genreSelectLayout);
    }
    // Runs only after a break, with id still holding the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
