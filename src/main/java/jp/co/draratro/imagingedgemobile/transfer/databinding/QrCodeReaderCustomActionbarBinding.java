/*
 * Wraps the qr_code_reader_custom_actionbar layout, exposing its root LinearLayout, a title
 * TextView and an ImageView as final fields. Both inflate overloads inflate the layout without
 * attaching it and pass the root to bind, which resolves the title before the image and throws for
 * the first id it cannot find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class QrCodeReaderCustomActionbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionBarTitle;

  /**
   * Typed ImageView, so the view under this id must be an ImageView or a subclass; another type
   * fails the cast when bind assigns it.
   */
  @NonNull
  public final ImageView qrActionBarCameraImg;

  private QrCodeReaderCustomActionbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionBarTitle, @NonNull ImageView qrActionBarCameraImg) {
    this.rootView = rootView;
    this.actionBarTitle = actionBarTitle;
    this.qrActionBarCameraImg = qrActionBarCameraImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeReaderCustomActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeReaderCustomActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.qr_code_reader_custom_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeReaderCustomActionbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.action_bar_title;
      TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.qr_action_bar_camera_img;
      ImageView qrActionBarCameraImg = ViewBindings.findChildViewById(rootView, id);
      if (qrActionBarCameraImg == null) {
        break missingId;
      }

      // Only reached when both lookups returned views.
      return new QrCodeReaderCustomActionbarBinding((LinearLayout) rootView, actionBarTitle,
          qrActionBarCameraImg);
    }
    // Turns the id held at the break into its name for the message, for instance
    // R.id.qr_action_bar_camera_img when only the title exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
