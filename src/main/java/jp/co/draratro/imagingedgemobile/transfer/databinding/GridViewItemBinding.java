/*
 * Gives typed access to the sixteen child views of the grid_view_item layout, whose root is a
 * FrameLayout. The children include the image, text and file-type labels, three IPTC text fields,
 * several status icons, and a checkable background. The inflate overloads create the tree and pass
 * it to bind. bind looks up every child by ID in a fixed order and stops at the first that is
 * missing, throwing an exception that names it. Only when all sixteen are found does it call the
 * private constructor, which copies each view into a final field. No field of a returned instance
 * is null.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CheckableRelativeLayout;
import jp.co.draratro.imagingedgemobile.transfer.common.SquareImageView;

public final class GridViewItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gridC2paAuthStateCr;

  @NonNull
  public final ImageView gridC2paAuthStateSig;

  /**
   * Typed as CheckableRelativeLayout, so the view with ID grid_view_item_background must be of
   * that class. If it is not, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final CheckableRelativeLayout gridViewItemBackground;

  @NonNull
  public final ImageView gridViewItemChecked;

  @NonNull
  public final TextView gridViewItemFileType;

  /**
   * Declared as SquareImageView and not ImageView, so the layout must use that class for
   * grid_view_item_image.
   */
  @NonNull
  public final SquareImageView gridViewItemImage;

  @NonNull
  public final TextView gridViewItemIptcText1;

  @NonNull
  public final TextView gridViewItemIptcText2;

  @NonNull
  public final TextView gridViewItemIptcText3;

  @NonNull
  public final ImageView gridViewItemMiscStatus;

  @NonNull
  public final ImageView gridViewItemProtectStatus;

  @NonNull
  public final ImageView gridViewItemProtectStatusForLocalContents;

  @NonNull
  public final TextView gridViewItemText;

  @NonNull
  public final ImageView gridViewItemVoiceTextStatus;

  @NonNull
  public final LinearLayout itemStatusLinear;

  @NonNull
  public final ImageView voicememoIcon;

  /**
   * Many parameters share a type, such as nine ImageViews and five TextViews. Swapping two of them
   * in the call from bind would still compile but would bind the wrong views, so the argument
   * order in bind must follow this parameter list.
   */
  private GridViewItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView gridC2paAuthStateCr, @NonNull ImageView gridC2paAuthStateSig,
      @NonNull CheckableRelativeLayout gridViewItemBackground,
      @NonNull ImageView gridViewItemChecked, @NonNull TextView gridViewItemFileType,
      @NonNull SquareImageView gridViewItemImage, @NonNull TextView gridViewItemIptcText1,
      @NonNull TextView gridViewItemIptcText2, @NonNull TextView gridViewItemIptcText3,
      @NonNull ImageView gridViewItemMiscStatus, @NonNull ImageView gridViewItemProtectStatus,
      @NonNull ImageView gridViewItemProtectStatusForLocalContents,
      @NonNull TextView gridViewItemText, @NonNull ImageView gridViewItemVoiceTextStatus,
      @NonNull LinearLayout itemStatusLinear, @NonNull ImageView voicememoIcon) {
    this.rootView = rootView;
    this.gridC2paAuthStateCr = gridC2paAuthStateCr;
    this.gridC2paAuthStateSig = gridC2paAuthStateSig;
    this.gridViewItemBackground = gridViewItemBackground;
    this.gridViewItemChecked = gridViewItemChecked;
    this.gridViewItemFileType = gridViewItemFileType;
    this.gridViewItemImage = gridViewItemImage;
    this.gridViewItemIptcText1 = gridViewItemIptcText1;
    this.gridViewItemIptcText2 = gridViewItemIptcText2;
    this.gridViewItemIptcText3 = gridViewItemIptcText3;
    this.gridViewItemMiscStatus = gridViewItemMiscStatus;
    this.gridViewItemProtectStatus = gridViewItemProtectStatus;
    this.gridViewItemProtectStatusForLocalContents = gridViewItemProtectStatusForLocalContents;
    this.gridViewItemText = gridViewItemText;
    this.gridViewItemVoiceTextStatus = gridViewItemVoiceTextStatus;
    this.itemStatusLinear = itemStatusLinear;
    this.voicememoIcon = voicememoIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridViewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the item has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching is done with addView so that bind gets the
    // FrameLayout root, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.grid_view_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridViewItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, and id is set before each one. If, for example, the first fifteen
    // views are found but voicememo_icon is not, id holds R.id.voicememo_icon at the break. The
    // exception then names that ID, and no later lookup exists to overwrite it.
    missingId: {
      id = R.id.grid_c2pa_auth_state_cr;
      ImageView gridC2paAuthStateCr = ViewBindings.findChildViewById(rootView, id);
      if (gridC2paAuthStateCr == null) {
        break missingId;
      }

      id = R.id.grid_c2pa_auth_state_sig;
      ImageView gridC2paAuthStateSig = ViewBindings.findChildViewById(rootView, id);
      if (gridC2paAuthStateSig == null) {
        break missingId;
      }

      id = R.id.grid_view_item_background;
      // The generic lookup casts to the declared type, so a mismatched view class fails here
      // instead of at first use.
      CheckableRelativeLayout gridViewItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemBackground == null) {
        break missingId;
      }

      id = R.id.grid_view_item_checked;
      ImageView gridViewItemChecked = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemChecked == null) {
        break missingId;
      }

      id = R.id.grid_view_item_file_type;
      TextView gridViewItemFileType = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemFileType == null) {
        break missingId;
      }

      id = R.id.grid_view_item_image;
      SquareImageView gridViewItemImage = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemImage == null) {
        break missingId;
      }

      id = R.id.grid_view_item_iptc_text1;
      TextView gridViewItemIptcText1 = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemIptcText1 == null) {
        break missingId;
      }

      id = R.id.grid_view_item_iptc_text2;
      TextView gridViewItemIptcText2 = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemIptcText2 == null) {
        break missingId;
      }

      id = R.id.grid_view_item_iptc_text3;
      TextView gridViewItemIptcText3 = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemIptcText3 == null) {
        break missingId;
      }

      id = R.id.grid_view_item_misc_status;
      ImageView gridViewItemMiscStatus = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemMiscStatus == null) {
        break missingId;
      }

      id = R.id.grid_view_item_protect_status;
      ImageView gridViewItemProtectStatus = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemProtectStatus == null) {
        break missingId;
      }

      id = R.id.grid_view_item_protect_status_for_local_contents;
      ImageView gridViewItemProtectStatusForLocalContents = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemProtectStatusForLocalContents == null) {
        break missingId;
      }

      id = R.id.grid_view_item_text;
      TextView gridViewItemText = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemText == null) {
        break missingId;
      }

      id = R.id.grid_view_item_voice_text_status;
      ImageView gridViewItemVoiceTextStatus = ViewBindings.findChildViewById(rootView, id);
      if (gridViewItemVoiceTextStatus == null) {
        break missingId;
      }

      // A LinearLayout lookup, while the surrounding lookups are for icons and text.
      id = R.id.item_status_linear;
      LinearLayout itemStatusLinear = ViewBindings.findChildViewById(rootView, id);
      if (itemStatusLinear == null) {
        break missingId;
      }

      id = R.id.voicememo_icon;
      ImageView voicememoIcon = ViewBindings.findChildViewById(rootView, id);
      if (voicememoIcon == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups return non-null. A root that is not a FrameLayout
      // fails this cast with ClassCastException.
      return new GridViewItemBinding((FrameLayout) rootView, gridC2paAuthStateCr,
          gridC2paAuthStateSig, gridViewItemBackground, gridViewItemChecked, gridViewItemFileType,
          gridViewItemImage, gridViewItemIptcText1, gridViewItemIptcText2, gridViewItemIptcText3,
          gridViewItemMiscStatus, gridViewItemProtectStatus,
          gridViewItemProtectStatusForLocalContents, gridViewItemText, gridViewItemVoiceTextStatus,
          itemStatusLinear, voicememoIcon);
    }
    // Reached only by a break. getResourceName converts the numeric ID left in id into a readable
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
