/*
 * Binds the views of the ftp_transfer_activity_open layout to typed final fields, so callers reach
 * them without calling findViewById themselves. A caller either inflates the layout through one of
 * the two inflate methods, both of which end in bind, or passes an already inflated root straight
 * to bind. bind looks up sixteen required child ids in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. Only when all sixteen are found does it
 * build the binding, whose getRoot returns the root cast to ConstraintLayout.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Holds one reference per required view, each set once in the private constructor, so a built
 * binding has no null field; instances come only from bind.
 */
public final class FtpTransferActivityOpenBinding implements ViewBinding {
  /**
   * The root of the inflated tree, kept private and exposed through getRoot with its
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout ftpTransferActivityOpenButton;

  /**
   * Typed only as View, so callers get just the View API unless they cast; proTInternetLayout and
   * verticalDivider are typed the same way.
   */
  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final AppCompatTextView importRemainingText;

  @NonNull
  public final ConstraintLayout importStatusLayout;

  @NonNull
  public final ImageView proTCell;

  @NonNull
  public final ImageView proTImportIcon;

  @NonNull
  public final View proTInternetLayout;

  @NonNull
  public final ImageView proTUploadIcon;

  @NonNull
  public final ImageView proTWifi;

  @NonNull
  public final LinearLayout strengthIconLinear;

  @NonNull
  public final AppCompatTextView textImportRemaining;

  @NonNull
  public final AppCompatTextView textRemaining;

  @NonNull
  public final ConstraintLayout transferStatusLayout;

  @NonNull
  public final AppCompatTextView uploadRemainingText;

  @NonNull
  public final ConstraintLayout uploadStatusLayout;

  @NonNull
  public final View verticalDivider;

  /**
   * Private so that only bind, after every lookup has succeeded, can create an instance; the
   * parameter order must match the argument order of the call at the end of bind.
   */
  private FtpTransferActivityOpenBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout ftpTransferActivityOpenButton, @NonNull View horizontalDivider,
      @NonNull AppCompatTextView importRemainingText, @NonNull ConstraintLayout importStatusLayout,
      @NonNull ImageView proTCell, @NonNull ImageView proTImportIcon,
      @NonNull View proTInternetLayout, @NonNull ImageView proTUploadIcon,
      @NonNull ImageView proTWifi, @NonNull LinearLayout strengthIconLinear,
      @NonNull AppCompatTextView textImportRemaining, @NonNull AppCompatTextView textRemaining,
      @NonNull ConstraintLayout transferStatusLayout,
      @NonNull AppCompatTextView uploadRemainingText,
      @NonNull ConstraintLayout uploadStatusLayout, @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.ftpTransferActivityOpenButton = ftpTransferActivityOpenButton;
    this.horizontalDivider = horizontalDivider;
    this.importRemainingText = importRemainingText;
    this.importStatusLayout = importStatusLayout;
    this.proTCell = proTCell;
    this.proTImportIcon = proTImportIcon;
    this.proTInternetLayout = proTInternetLayout;
    this.proTUploadIcon = proTUploadIcon;
    this.proTWifi = proTWifi;
    this.strengthIconLinear = strengthIconLinear;
    this.textImportRemaining = textImportRemaining;
    this.textRemaining = textRemaining;
    this.transferStatusLayout = transferStatusLayout;
    this.uploadRemainingText = uploadRemainingText;
    this.uploadStatusLayout = uploadStatusLayout;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransferActivityOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the layout file are not applied, and
    // the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransferActivityOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below, so the parent only supplies layout params and
    // inflate returns the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.ftp_transfer_activity_open, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view throws while the root is already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static FtpTransferActivityOpenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Every failed lookup jumps past the return to the code after this labelled block, with id
    // still holding the id that was not found.
    missingId: {
      // id is reassigned before each lookup, so this order decides which id is reported when
      // several are absent; if horizontal_divider and vertical_divider are both missing, only
      // horizontal_divider is named.
      id = R.id.ftp_transfer_activity_open_button;
      // findChildViewById searches the descendants of rootView and returns null when no view there
      // carries the id.
      FrameLayout ftpTransferActivityOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpTransferActivityOpenButton == null) {
        break missingId;
      }

      id = R.id.horizontal_divider;
      View horizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (horizontalDivider == null) {
        break missingId;
      }

      id = R.id.import_remaining_text;
      AppCompatTextView importRemainingText = ViewBindings.findChildViewById(rootView, id);
      if (importRemainingText == null) {
        break missingId;
      }

      id = R.id.import_status_layout;
      ConstraintLayout importStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (importStatusLayout == null) {
        break missingId;
      }

      // The typed local receives whatever view has this id, so a view of another class under the
      // id would fail with ClassCastException rather than be reported as missing.
      id = R.id.proT_Cell;
      ImageView proTCell = ViewBindings.findChildViewById(rootView, id);
      if (proTCell == null) {
        break missingId;
      }

      id = R.id.proT_import_icon;
      ImageView proTImportIcon = ViewBindings.findChildViewById(rootView, id);
      if (proTImportIcon == null) {
        break missingId;
      }

      id = R.id.proT_internetLayout;
      View proTInternetLayout = ViewBindings.findChildViewById(rootView, id);
      if (proTInternetLayout == null) {
        break missingId;
      }

      id = R.id.proT_upload_icon;
      ImageView proTUploadIcon = ViewBindings.findChildViewById(rootView, id);
      if (proTUploadIcon == null) {
        break missingId;
      }

      id = R.id.proT_Wifi;
      ImageView proTWifi = ViewBindings.findChildViewById(rootView, id);
      if (proTWifi == null) {
        break missingId;
      }

      id = R.id.strength_icon_linear;
      LinearLayout strengthIconLinear = ViewBindings.findChildViewById(rootView, id);
      if (strengthIconLinear == null) {
        break missingId;
      }

      id = R.id.text_import_remaining;
      AppCompatTextView textImportRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textImportRemaining == null) {
        break missingId;
      }

      id = R.id.text_remaining;
      AppCompatTextView textRemaining = ViewBindings.findChildViewById(rootView, id);
      if (textRemaining == null) {
        break missingId;
      }

      id = R.id.transfer_status_layout;
      ConstraintLayout transferStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferStatusLayout == null) {
        break missingId;
      }

      id = R.id.upload_remaining_text;
      AppCompatTextView uploadRemainingText = ViewBindings.findChildViewById(rootView, id);
      if (uploadRemainingText == null) {
        break missingId;
      }

      id = R.id.upload_status_layout;
      ConstraintLayout uploadStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (uploadStatusLayout == null) {
        break missingId;
      }

      id = R.id.vertical_divider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with ClassCastException instead of the missing-view exception.
      return new FtpTransferActivityOpenBinding((ConstraintLayout) rootView,
          ftpTransferActivityOpenButton, horizontalDivider, importRemainingText, importStatusLayout,
          proTCell, proTImportIcon, proTInternetLayout, proTUploadIcon, proTWifi,
          strengthIconLinear, textImportRemaining, textRemaining, transferStatusLayout,
          uploadRemainingText, uploadStatusLayout, verticalDivider);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // a readable entry instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
