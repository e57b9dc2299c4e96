/*
 * Gives typed access to a history screen built from a LinearLayout root and nine child views: one
 * ConstraintLayout, one LinearLayout, one ImageView, three TextViews, two Buttons and one
 * ListView. Both inflate overloads build the tree and pass it to bind, which also accepts a view
 * inflated elsewhere. bind resolves the nine ids one at a time and returns a holder only when
 * every one is found. Otherwise it throws a NullPointerException naming the first id that is
 * absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class FtpHistoryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ftpHistoryFilterButtonImage;

  @NonNull
  public final ConstraintLayout ftpHistoryFilterButtonLayout;

  @NonNull
  public final TextView ftpHistoryFilterButtonText;

  @NonNull
  public final LinearLayout ftpHistoryHeader;

  @NonNull
  public final Button ftpHistoryHeaderButton;

  @NonNull
  public final TextView ftpHistoryHeaderText;

  @NonNull
  public final ListView ftpHistoryList;

  @NonNull
  public final TextView ftpHistoryNoItem;

  @NonNull
  public final Button ftpRetryButton;

  /**
   * The constructor is private, so an instance only comes from bind. bind passes the views it
   * resolved in the same order as the fields, and each one is stored unchanged.
   */
  private FtpHistoryActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ftpHistoryFilterButtonImage,
      @NonNull ConstraintLayout ftpHistoryFilterButtonLayout,
      @NonNull TextView ftpHistoryFilterButtonText, @NonNull LinearLayout ftpHistoryHeader,
      @NonNull Button ftpHistoryHeaderButton, @NonNull TextView ftpHistoryHeaderText,
      @NonNull ListView ftpHistoryList, @NonNull TextView ftpHistoryNoItem,
      @NonNull Button ftpRetryButton) {
    this.rootView = rootView;
    this.ftpHistoryFilterButtonImage = ftpHistoryFilterButtonImage;
    this.ftpHistoryFilterButtonLayout = ftpHistoryFilterButtonLayout;
    this.ftpHistoryFilterButtonText = ftpHistoryFilterButtonText;
    this.ftpHistoryHeader = ftpHistoryHeader;
    this.ftpHistoryHeaderButton = ftpHistoryHeaderButton;
    this.ftpHistoryHeaderText = ftpHistoryHeaderText;
    this.ftpHistoryList = ftpHistoryList;
    this.ftpHistoryNoItem = ftpHistoryNoItem;
    this.ftpRetryButton = ftpRetryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpHistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpHistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the LinearLayout root itself, with parent only
    // supplying layout params, so bind can cast it. Attaching is done below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ftp_history_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpHistoryActivityBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in a fixed order and id holds the id being tried, so the message names the
      // first missing view. For example, if the image is found but
      // ftp_history_filter_button_layout is not, the break leaves id at that layout's id and the
      // later seven views are never looked up.
      id = R.id.ftp_history_filter_button_image;
      ImageView ftpHistoryFilterButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryFilterButtonImage == null) {
        break missingId;
      }

      id = R.id.ftp_history_filter_button_layout;
      ConstraintLayout ftpHistoryFilterButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryFilterButtonLayout == null) {
        break missingId;
      }

      id = R.id.ftp_history_filter_button_text;
      TextView ftpHistoryFilterButtonText = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryFilterButtonText == null) {
        break missingId;
      }

      id = R.id.ftp_history_header;
      LinearLayout ftpHistoryHeader = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryHeader == null) {
        break missingId;
      }

      id = R.id.ftp_history_header_button;
      Button ftpHistoryHeaderButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryHeaderButton == null) {
        break missingId;
      }

      id = R.id.ftp_history_header_text;
      TextView ftpHistoryHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryHeaderText == null) {
        break missingId;
      }

      id = R.id.ftp_history_list;
      ListView ftpHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryList == null) {
        break missingId;
      }

      id = R.id.ftp_history_no_item;
      TextView ftpHistoryNoItem = ViewBindings.findChildViewById(rootView, id);
      if (ftpHistoryNoItem == null) {
        break missingId;
      }

      // The retry button is the last of the nine lookups, so getting past this check means every
      // required view exists.
      id = R.id.ftp_retry_button;
      Button ftpRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpRetryButton == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups succeed, so a root that is not a LinearLayout
      // throws ClassCastException rather than the missing-view error.
      return new FtpHistoryActivityBinding((LinearLayout) rootView, ftpHistoryFilterButtonImage,
          ftpHistoryFilterButtonLayout, ftpHistoryFilterButtonText, ftpHistoryHeader,
          ftpHistoryHeaderButton, ftpHistoryHeaderText, ftpHistoryList, ftpHistoryNoItem,
          ftpRetryButton);
    }
    // getResourceName turns the numeric id into its full resource name. The NullPointerException
    // here reports a layout lacking a required view, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
