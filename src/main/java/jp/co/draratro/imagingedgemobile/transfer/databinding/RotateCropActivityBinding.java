/*
 * Collects the views of the rotate_crop_activity layout into one holder: a ConstraintLayout root,
 * a CropImageView, a Toolbar, a SeekBar, several image buttons, six text buttons with paired Space
 * views, two LinearLayout areas and a label. inflate builds the tree and delegates to bind. bind
 * looks up sixteen required views and twelve optional spacers in a fixed order. A missing required
 * view aborts with a NullPointerException naming it, while a missing spacer only leaves its field
 * null. All fields are final, so binding a new tree means calling bind again.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.CropImageView;

public final class RotateCropActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required: bind throws if no child has button_rotate_90, so this is never null in a constructed
   * holder.
   */
  @NonNull
  public final ImageButton buttonRotate90;

  @NonNull
  public final TextView cropActivity169Button;

  /**
   * May be null, because bind looks this spacer up without a null check; any code that uses it
   * must test for null first.
   */
  @Nullable
  public final Space cropActivity169ButtonLeft;

  /**
   * Null exactly when the layout has no child with crop_activity_16_9_button_right; it is looked
   * up independently of the left spacer, so either one can be present alone.
   */
  @Nullable
  public final Space cropActivity169ButtonRight;

  @NonNull
  public final TextView cropActivity32Button;

  @Nullable
  public final Space cropActivity32ButtonLeft;

  @Nullable
  public final Space cropActivity32ButtonRight;

  @NonNull
  public final TextView cropActivity43Button;

  @Nullable
  public final Space cropActivity43ButtonLeft;

  @Nullable
  public final Space cropActivity43ButtonRight;

  @NonNull
  public final TextView cropActivityFitButton;

  @Nullable
  public final Space cropActivityFitButtonLeft;

  @Nullable
  public final Space cropActivityFitButtonRight;

  @NonNull
  public final LinearLayout cropActivityFooterMenu;

  @NonNull
  public final TextView cropActivityFreeButton;

  /**
   * Like the other spacers, absence here never stops binding or changes the reported missing id.
   */
  @Nullable
  public final Space cropActivityFreeButtonLeft;

  @Nullable
  public final Space cropActivityFreeButtonRight;

  /**
   * An ImageView, not an ImageButton like buttonRotate90. The two are bound from different ids, so
   * they are distinct views.
   */
  @NonNull
  public final ImageView cropActivityRotateButton;

  @NonNull
  public final TextView cropActivitySquareButton;

  @Nullable
  public final Space cropActivitySquareButtonLeft;

  @Nullable
  public final Space cropActivitySquareButtonRight;

  @NonNull
  public final ImageButton cropAngleMinus;

  @NonNull
  public final ImageButton cropAnglePlus;

  /**
   * Only the reference is bound; bind sets no range, progress or listener on it.
   */
  @NonNull
  public final SeekBar cropAngleSeekBar;

  /**
   * A view class from the app's crop package, found like any other child through crop_image_view.
   */
  @NonNull
  public final CropImageView cropImageView;

  /**
   * This is the androidx appcompat Toolbar, so the layout's view with this id must be that class
   * and not the platform Toolbar, or the typed lookup in bind fails its cast.
   */
  @NonNull
  public final Toolbar cropViewToolbar;

  @NonNull
  public final LinearLayout rotateMenuArea;

  @NonNull
  public final TextView rotateText;

  /**
   * Private, and takes each view by position. The argument list in bind must keep this exact
   * order, because many parameters share a type and a swap would still compile.
   */
  private RotateCropActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonRotate90, @NonNull TextView cropActivity169Button,
      @Nullable Space cropActivity169ButtonLeft, @Nullable Space cropActivity169ButtonRight,
      @NonNull TextView cropActivity32Button, @Nullable Space cropActivity32ButtonLeft,
      @Nullable Space cropActivity32ButtonRight, @NonNull TextView cropActivity43Button,
      @Nullable Space cropActivity43ButtonLeft, @Nullable Space cropActivity43ButtonRight,
      @NonNull TextView cropActivityFitButton, @Nullable Space cropActivityFitButtonLeft,
      @Nullable Space cropActivityFitButtonRight, @NonNull LinearLayout cropActivityFooterMenu,
      @NonNull TextView cropActivityFreeButton, @Nullable Space cropActivityFreeButtonLeft,
      @Nullable Space cropActivityFreeButtonRight, @NonNull ImageView cropActivityRotateButton,
      @NonNull TextView cropActivitySquareButton, @Nullable Space cropActivitySquareButtonLeft,
      @Nullable Space cropActivitySquareButtonRight, @NonNull ImageButton cropAngleMinus,
      @NonNull ImageButton cropAnglePlus, @NonNull SeekBar cropAngleSeekBar,
      @NonNull CropImageView cropImageView, @NonNull Toolbar cropViewToolbar,
      @NonNull LinearLayout rotateMenuArea, @NonNull TextView rotateText) {
    this.rootView = rootView;
    this.buttonRotate90 = buttonRotate90;
    this.cropActivity169Button = cropActivity169Button;
    this.cropActivity169ButtonLeft = cropActivity169ButtonLeft;
    this.cropActivity169ButtonRight = cropActivity169ButtonRight;
    this.cropActivity32Button = cropActivity32Button;
    this.cropActivity32ButtonLeft = cropActivity32ButtonLeft;
    this.cropActivity32ButtonRight = cropActivity32ButtonRight;
    this.cropActivity43Button = cropActivity43Button;
    this.cropActivity43ButtonLeft = cropActivity43ButtonLeft;
    this.cropActivity43ButtonRight = cropActivity43ButtonRight;
    this.cropActivityFitButton = cropActivityFitButton;
    this.cropActivityFitButtonLeft = cropActivityFitButtonLeft;
    this.cropActivityFitButtonRight = cropActivityFitButtonRight;
    this.cropActivityFooterMenu = cropActivityFooterMenu;
    this.cropActivityFreeButton = cropActivityFreeButton;
    this.cropActivityFreeButtonLeft = cropActivityFreeButtonLeft;
    this.cropActivityFreeButtonRight = cropActivityFreeButtonRight;
    this.cropActivityRotateButton = cropActivityRotateButton;
    this.cropActivitySquareButton = cropActivitySquareButton;
    this.cropActivitySquareButtonLeft = cropActivitySquareButtonLeft;
    this.cropActivitySquareButtonRight = cropActivitySquareButtonRight;
    this.cropAngleMinus = cropAngleMinus;
    this.cropAnglePlus = cropAnglePlus;
    this.cropAngleSeekBar = cropAngleSeekBar;
    this.cropImageView = cropImageView;
    this.cropViewToolbar = cropViewToolbar;
    this.rotateMenuArea = rotateMenuArea;
    this.rotateText = rotateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same ConstraintLayout that was passed to bind.
    return rootView;
  }

  @NonNull
  public static RotateCropActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RotateCropActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded, so the inflater returns the ConstraintLayout root itself. A
    // true flag with a null parent throws at addView below.
    View root = inflater.inflate(R.layout.rotate_crop_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RotateCropActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing; the spacers are optional.
    int id;
    missingId: {
      id = R.id.button_rotate_90;
      ImageButton buttonRotate90 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRotate90 == null) {
        break missingId;
      }

      // Each required lookup first stores its id, so a break here reports
      // crop_activity_16_9_button even though buttonRotate90 was found.
      id = R.id.crop_activity_16_9_button;
      TextView cropActivity169Button = ViewBindings.findChildViewById(rootView, id);
      if (cropActivity169Button == null) {
        break missingId;
      }

      // Spacers are fetched with their ids written inline and never checked, so id keeps the 16_9
      // button's value and a missing spacer cannot trigger the break.
      Space cropActivity169ButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_16_9_button_left);

      Space cropActivity169ButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_16_9_button_right);

      id = R.id.crop_activity_3_2_button;
      TextView cropActivity32Button = ViewBindings.findChildViewById(rootView, id);
      if (cropActivity32Button == null) {
        break missingId;
      }

      // Same optional pattern for the 3_2 pair. When both spacers are absent, both fields are null
      // and binding still continues to the 4_3 button.
      Space cropActivity32ButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_3_2_button_left);

      Space cropActivity32ButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_3_2_button_right);

      id = R.id.crop_activity_4_3_button;
      TextView cropActivity43Button = ViewBindings.findChildViewById(rootView, id);
      if (cropActivity43Button == null) {
        break missingId;
      }

      Space cropActivity43ButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_4_3_button_left);

      Space cropActivity43ButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_4_3_button_right);

      id = R.id.crop_activity_fit_button;
      TextView cropActivityFitButton = ViewBindings.findChildViewById(rootView, id);
      if (cropActivityFitButton == null) {
        break missingId;
      }

      Space cropActivityFitButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_fit_button_left);

      Space cropActivityFitButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_fit_button_right);

      // The footer menu is required, unlike the spacers looked up around it.
      id = R.id.crop_activity_footer_menu;
      LinearLayout cropActivityFooterMenu = ViewBindings.findChildViewById(rootView, id);
      if (cropActivityFooterMenu == null) {
        break missingId;
      }

      id = R.id.crop_activity_free_button;
      TextView cropActivityFreeButton = ViewBindings.findChildViewById(rootView, id);
      if (cropActivityFreeButton == null) {
        break missingId;
      }

      Space cropActivityFreeButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_free_button_left);

      Space cropActivityFreeButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_free_button_right);

      id = R.id.crop_activity_rotate_button;
      ImageView cropActivityRotateButton = ViewBindings.findChildViewById(rootView, id);
      if (cropActivityRotateButton == null) {
        break missingId;
      }

      id = R.id.crop_activity_square_button;
      TextView cropActivitySquareButton = ViewBindings.findChildViewById(rootView, id);
      if (cropActivitySquareButton == null) {
        break missingId;
      }

      Space cropActivitySquareButtonLeft = ViewBindings.findChildViewById(rootView, R.id.crop_activity_square_button_left);

      Space cropActivitySquareButtonRight = ViewBindings.findChildViewById(rootView, R.id.crop_activity_square_button_right);

      // The two angle buttons are checked one after the other. If both are absent, only
      // crop_angle_minus is reported, since the break happens before plus is looked up.
      id = R.id.crop_angle_minus;
      ImageButton cropAngleMinus = ViewBindings.findChildViewById(rootView, id);
      if (cropAngleMinus == null) {
        break missingId;
      }

      id = R.id.crop_angle_plus;
      ImageButton cropAnglePlus = ViewBindings.findChildViewById(rootView, id);
      if (cropAnglePlus == null) {
        break missingId;
      }

      id = R.id.crop_angle_seek_bar;
      SeekBar cropAngleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (cropAngleSeekBar == null) {
        break missingId;
      }

      id = R.id.crop_image_view;
      // findChildViewById is generic, and its result is cast to the assigned type. A view with
      // this id of another class therefore throws ClassCastException here instead of taking the
      // missing-view path.
      CropImageView cropImageView = ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.crop_view_toolbar;
      Toolbar cropViewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cropViewToolbar == null) {
        break missingId;
      }

      id = R.id.rotate_menu_area;
      LinearLayout rotateMenuArea = ViewBindings.findChildViewById(rootView, id);
      if (rotateMenuArea == null) {
        break missingId;
      }

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      // Twenty-nine arguments in constructor order: the root cast to ConstraintLayout, then the
      // sixteen required views and twelve possibly null spacers, interleaved as in the field list.
      return new RotateCropActivityBinding((ConstraintLayout) rootView, buttonRotate90,
          cropActivity169Button, cropActivity169ButtonLeft, cropActivity169ButtonRight,
          cropActivity32Button, cropActivity32ButtonLeft, cropActivity32ButtonRight,
          cropActivity43Button, cropActivity43ButtonLeft, cropActivity43ButtonRight,
          cropActivityFitButton, cropActivityFitButtonLeft, cropActivityFitButtonRight,
          cropActivityFooterMenu, cropActivityFreeButton, cropActivityFreeButtonLeft,
          cropActivityFreeButtonRight, cropActivityRotateButton, cropActivitySquareButton,
          cropActivitySquareButtonLeft, cropActivitySquareButtonRight, cropAngleMinus, cropAnglePlus,
          cropAngleSeekBar, cropImageView, cropViewToolbar, rotateMenuArea, rotateText);
    }
    // Reached only by a break, so id is one of the sixteen required ids. For example, if only
    // rotate_text is missing, every earlier lookup succeeds and the message names rotate_text. A
    // spacer id can never appear here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
