/*
 * Binds the image list fragment layout, a LinearLayout root holding a checkbox, a LinearLayout
 * named for it, two grid views and three no_picture_ views, to typed final fields. Instances come
 * from inflate, which inflates and then calls bind, or from bind on a root inflated elsewhere.
 * bind finds all seven child views in declaration order and builds the binding only if every one
 * is present; otherwise it throws a NullPointerException naming the first missing ID. Nothing but
 * the view references is kept.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox imageListFragmentCheckbox;

  @NonNull
  public final LinearLayout imageListFragmentCheckboxLayout;

  /**
   * The two GridView fields come from distinct IDs, so both grids must exist in the layout for
   * bind to succeed.
   */
  @NonNull
  public final GridView imageListFragmentGridViewForAll;

  @NonNull
  public final GridView imageListFragmentGridViewForProtected;

  @NonNull
  public final TextView noPictureDescription;

  @NonNull
  public final LinearLayout noPictureLayout;

  @NonNull
  public final TextView noPictureLink;

  /**
   * Only bind calls this. The two GridView, the two TextView and the two child LinearLayout
   * parameters each share a type, so swapping a pair in bind's call would compile yet bind the
   * wrong views; keep argument order in step with this list.
   */
  private ImageListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox imageListFragmentCheckbox,
      @NonNull LinearLayout imageListFragmentCheckboxLayout,
      @NonNull GridView imageListFragmentGridViewForAll,
      @NonNull GridView imageListFragmentGridViewForProtected,
      @NonNull TextView noPictureDescription, @NonNull LinearLayout noPictureLayout,
      @NonNull TextView noPictureLink) {
    this.rootView = rootView;
    this.imageListFragmentCheckbox = imageListFragmentCheckbox;
    this.imageListFragmentCheckboxLayout = imageListFragmentCheckboxLayout;
    this.imageListFragmentGridViewForAll = imageListFragmentGridViewForAll;
    this.imageListFragmentGridViewForProtected = imageListFragmentGridViewForProtected;
    this.noPictureDescription = noPictureDescription;
    this.noPictureLayout = noPictureLayout;
    this.noPictureLink = noPictureLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent only so the inflater can build layout params for the root; attaching is
    // left to addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.image_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // If both the checkbox and no_picture_link are missing, the message names the checkbox ID
      // because it is checked first and the lookup stops there.
      id = R.id.image_list_fragment_checkbox;
      CheckBox imageListFragmentCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (imageListFragmentCheckbox == null) {
        break missingId;
      }

      id = R.id.image_list_fragment_checkbox_layout;
      LinearLayout imageListFragmentCheckboxLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageListFragmentCheckboxLayout == null) {
        break missingId;
      }

      id = R.id.image_list_fragment_grid_view_for_all;
      GridView imageListFragmentGridViewForAll = ViewBindings.findChildViewById(rootView, id);
      if (imageListFragmentGridViewForAll == null) {
        break missingId;
      }

      id = R.id.image_list_fragment_grid_view_for_protected;
      GridView imageListFragmentGridViewForProtected = ViewBindings.findChildViewById(rootView, id);
      if (imageListFragmentGridViewForProtected == null) {
        break missingId;
      }

      id = R.id.no_picture_description;
      TextView noPictureDescription = ViewBindings.findChildViewById(rootView, id);
      if (noPictureDescription == null) {
        break missingId;
      }

      id = R.id.no_picture_layout;
      LinearLayout noPictureLayout = ViewBindings.findChildViewById(rootView, id);
      if (noPictureLayout == null) {
        break missingId;
      }

      id = R.id.no_picture_link;
      TextView noPictureLink = ViewBindings.findChildViewById(rootView, id);
      if (noPictureLink == null) {
        break missingId;
      }

      // The LinearLayout cast happens after all seven lookups, so a root of another type fails
      // with ClassCastException instead of the missing-ID message.
      return new ImageListFragmentBinding((LinearLayout) rootView, imageListFragmentCheckbox,
          imageListFragmentCheckboxLayout, imageListFragmentGridViewForAll,
          imageListFragmentGridViewForProtected, noPictureDescription, noPictureLayout,
          noPictureLink);
    }
    // getResourceName gives the full package:type/entry name for the message, and throws
    // Resources.NotFoundException itself for an ID these resources do not contain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
