/*
 * Gives typed access to the one ListView of the genre_item_activity layout, with a LinearLayout
 * root. The inflate overloads inflate the tree without letting the inflater attach it, add it to
 * the parent only on request, and call bind. bind finds genre_item_listview below the root and
 * throws a NullPointerException naming that ID when it is missing.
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

public final class GenreItemActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView genreItemListview;

  private GenreItemActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView genreItemListview) {
    this.rootView = rootView;
    this.genreItemListview = genreItemListview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreItemActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreItemActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only sets layout params here. It must not be null when attachToParent
    // is true, since addView is then called on it.
    View root = inflater.inflate(R.layout.genre_item_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreItemActivityBinding bind(@NonNull View rootView) {
    int id;
    // The lookup result is typed as ListView, so a view with this ID of another class fails the
    // assignment with ClassCastException.
    missingId: {
      id = R.id.genre_item_listview;
      ListView genreItemListview = ViewBindings.findChildViewById(rootView, id);
      if (genreItemListview == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout.
      return new GenreItemActivityBinding((LinearLayout) rootView, genreItemListview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
