/*
 * Binds the sync_relative_layout layout, whose root is a RelativeLayout, to an ImageButton, three
 * TextViews, an ImageView and the root itself. inflate loads the layout and passes its root to
 * bind. bind resolves the five children by ID and throws a NullPointerException naming the first
 * missing one. Unlike the other fields, syncRelativeLayout is not looked up: it is the root view,
 * so it and getRoot return the same object.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class SyncRelativeLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonManualSync;

  @NonNull
  public final TextView labelLastSyncDate;

  @NonNull
  public final TextView labelLastSyncDivider;

  /**
   * Holds the same object as rootView; bind assigns it by casting the root rather than searching
   * the children.
   */
  @NonNull
  public final RelativeLayout syncRelativeLayout;

  @NonNull
  public final TextView textLastSyncDate;

  @NonNull
  public final ImageView viewProgressSync;

  private SyncRelativeLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonManualSync, @NonNull TextView labelLastSyncDate,
      @NonNull TextView labelLastSyncDivider, @NonNull RelativeLayout syncRelativeLayout,
      @NonNull TextView textLastSyncDate, @NonNull ImageView viewProgressSync) {
    this.rootView = rootView;
    this.buttonManualSync = buttonManualSync;
    this.labelLastSyncDate = labelLastSyncDate;
    this.labelLastSyncDivider = labelLastSyncDivider;
    this.syncRelativeLayout = syncRelativeLayout;
    this.textLastSyncDate = textLastSyncDate;
    this.viewProgressSync = viewProgressSync;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncRelativeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SyncRelativeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as this layout's root for bind; attaching happens
    // only through the addView call below.
    View root = inflater.inflate(R.layout.sync_relative_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncRelativeLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Order of lookups: manual sync button, the two labels, then the date text and progress view;
    // a break leaves id at the ID that failed.
    missingId: {
      id = R.id.button_manual_sync;
      ImageButton buttonManualSync = ViewBindings.findChildViewById(rootView, id);
      if (buttonManualSync == null) {
        break missingId;
      }

      id = R.id.label_last_sync_date;
      TextView labelLastSyncDate = ViewBindings.findChildViewById(rootView, id);
      if (labelLastSyncDate == null) {
        break missingId;
      }

      id = R.id.label_last_sync_divider;
      TextView labelLastSyncDivider = ViewBindings.findChildViewById(rootView, id);
      if (labelLastSyncDivider == null) {
        break missingId;
      }

      // No lookup or null check here, because this is the root view itself. id still holds
      // label_last_sync_divider's ID at this point, but it is read only after a break, and this
      // step cannot break. The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout syncRelativeLayout = (RelativeLayout) rootView;

      id = R.id.text_last_sync_date;
      TextView textLastSyncDate = ViewBindings.findChildViewById(rootView, id);
      if (textLastSyncDate == null) {
        break missingId;
      }

      id = R.id.view_progress_sync;
      ImageView viewProgressSync = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressSync == null) {
        break missingId;
      }

      return new SyncRelativeLayoutBinding((RelativeLayout) rootView, buttonManualSync,
          labelLastSyncDate, labelLastSyncDivider, syncRelativeLayout, textLastSyncDate,
          viewProgressSync);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
