/*
 * Holds typed references to the views of the image_list_activity_action_bar layout: two ImageViews
 * and a LinearLayout under a RelativeLayout root. inflate loads the layout and hands its root to
 * bind, and bind also accepts a root that is already inflated. bind returns a binding only when
 * all three children are found, and otherwise it throws with the resource name of the first ID it
 * could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageListActivityActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageFtpActivityIcon;

  @NonNull
  public final ImageView imageListActivityIcon;

  @NonNull
  public final LinearLayout statusView;

  private ImageListActivityActionBarBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageFtpActivityIcon, @NonNull ImageView imageListActivityIcon,
      @NonNull LinearLayout statusView) {
    this.rootView = rootView;
    this.imageFtpActivityIcon = imageFtpActivityIcon;
    this.imageListActivityIcon = imageListActivityIcon;
    this.statusView = statusView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListActivityActionBarBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root's XML layout parameters are not built
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListActivityActionBarBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters here, and the root is attached by hand below.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.image_list_activity_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListActivityActionBarBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A break leaves this labeled block with id set to the ID that failed. The order of the three
    // lookups decides which one is reported when more than one view is absent.
    missingId: {
      id = R.id.image_ftp_activity_icon;
      ImageView imageFtpActivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageFtpActivityIcon == null) {
        break missingId;
      }

      id = R.id.image_list_activity_icon;
      ImageView imageListActivityIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityIcon == null) {
        break missingId;
      }

      id = R.id.status_view;
      LinearLayout statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      // Reached only if both icons and the status view were found. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new ImageListActivityActionBarBinding((RelativeLayout) rootView, imageFtpActivityIcon,
          imageListActivityIcon, statusView);
    }
    // For example, if both icons are found but status_view is not, id equals R.id.status_view and
    // its resource name completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
