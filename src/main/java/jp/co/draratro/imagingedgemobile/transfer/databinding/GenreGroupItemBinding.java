/*
 * Gives typed access to the single name TextView of the genre_group_item layout, whose root is a
 * RelativeLayout. inflate builds the tree, optionally adds it to a parent, and passes it to bind.
 * bind requires genre_group_name to be present below the root and throws a NullPointerException
 * naming that ID if it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class GenreGroupItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView genreGroupName;

  private GenreGroupItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView genreGroupName) {
    this.rootView = rootView;
    this.genreGroupName = genreGroupName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenreGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenreGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so bind is handed the item's own root even when the view
    // is added to a parent.
    View root = inflater.inflate(R.layout.genre_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenreGroupItemBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always reports genre_group_name.
    missingId: {
      id = R.id.genre_group_name;
      TextView genreGroupName = ViewBindings.findChildViewById(rootView, id);
      if (genreGroupName == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new GenreGroupItemBinding((RelativeLayout) rootView, genreGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
