/*
 * Binds the views of the ftp_transfer_activity_open_land layout to typed final fields in the same
 * way as FtpTransferActivityOpenBinding, but under a LinearLayout root. It requires fourteen child
 * ids: it adds proTInternetLayout2 and has no horizontalDivider, strengthIconLinear or
 * transferStatusLayout fields. Both inflate methods end in bind, which looks each id up in a fixed
 * order, throws naming the first one that is absent, and otherwise builds the binding. Code that
 * can receive either binding cannot read those three fields from this one.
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
 * Shares no type with FtpTransferActivityOpenBinding beyond ViewBinding, so code handling both
 * must know which one it holds before reading fields.
 */
public final class FtpTransferActivityOpenLandBinding implements ViewBinding {
  /**
   * A LinearLayout here, so getRoot's return type differs from the ConstraintLayout of the other
   * open binding.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout ftpTransferActivityOpenButton;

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

  /**
   * A separate required view from proTInternetLayout; both are typed only as View.
   */
  @NonNull
  public final View proTInternetLayout2;

  @NonNull
  public final ImageView proTUploadIcon;

  @NonNull
  public final ImageView proTWifi;

  @NonNull
  public final AppCompatTextView textImportRemaining;

  @NonNull
  public final AppCompatTextView textRemaining;

  @NonNull
  public final AppCompatTextView uploadRemainingText;

  @NonNull
  public final ConstraintLayout uploadStatusLayout;

  @NonNull
  public final View verticalDivider;

  /**
   * Private; only bind calls it, after all fourteen lookups succeed, with arguments in this
   * parameter order.
   */
  private FtpTransferActivityOpenLandBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout ftpTransferActivityOpenButton,
      @NonNull AppCompatTextView importRemainingText, @NonNull ConstraintLayout importStatusLayout,
      @NonNull ImageView proTCell, @NonNull ImageView proTImportIcon,
      @NonNull View proTInternetLayout, @NonNull View proTInternetLayout2,
      @NonNull ImageView proTUploadIcon, @NonNull ImageView proTWifi,
      @NonNull AppCompatTextView textImportRemaining, @NonNull AppCompatTextView textRemaining,
      @NonNull AppCompatTextView uploadRemainingText, @NonNull ConstraintLayout uploadStatusLayout,
      @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.ftpTransferActivityOpenButton = ftpTransferActivityOpenButton;
    this.importRemainingText = importRemainingText;
    this.importStatusLayout = importStatusLayout;
    this.proTCell = proTCell;
    this.proTImportIcon = proTImportIcon;
    this.proTInternetLayout = proTInternetLayout;
    this.proTInternetLayout2 = proTInternetLayout2;
    this.proTUploadIcon = proTUploadIcon;
    this.proTWifi = proTWifi;
    this.textImportRemaining = textImportRemaining;
    this.textRemaining = textRemaining;
    this.uploadRemainingText = uploadRemainingText;
    this.uploadStatusLayout = uploadStatusLayout;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransferActivityOpenLandBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, and its layout_ attributes are not applied because no parent is
    // given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransferActivityOpenLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches separately; the parent only supplies layout params, and
    // root is the layout's own top view.
    View root = inflater.inflate(R.layout.ftp_transfer_activity_open_land, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing view throws with the root already added to the parent.
    return bind(root);
  }

  @NonNull
  public static FtpTransferActivityOpenLandBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // A failed lookup breaks out to the code after this block; the return inside is reached only
    // if every view was found.
    missingId: {
      // Checks run top to bottom, so when several ids are absent, only the first in this order is
      // reported.
      id = R.id.ftp_transfer_activity_open_button;
      FrameLayout ftpTransferActivityOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpTransferActivityOpenButton == null) {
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

      // Checked after proT_internetLayout; if only this view is absent, the exception names
      // proT_internetLayout_2.
      id = R.id.proT_internetLayout_2;
      View proTInternetLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (proTInternetLayout2 == null) {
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

      // Last lookup; reaching the return below means all fourteen views were found.
      id = R.id.vertical_divider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException rather
      // than the missing-view exception.
      return new FtpTransferActivityOpenLandBinding((LinearLayout) rootView,
          ftpTransferActivityOpenButton, importRemainingText, importStatusLayout, proTCell,
          proTImportIcon, proTInternetLayout, proTInternetLayout2, proTUploadIcon, proTWifi,
          textImportRemaining, textRemaining, uploadRemainingText, uploadStatusLayout,
          verticalDivider);
    }
    // Converts the failing numeric id to its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
