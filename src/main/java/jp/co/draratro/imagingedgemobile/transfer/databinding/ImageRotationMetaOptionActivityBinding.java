/*
 * Binds the image rotation meta option screen, a ScrollView root holding two SwitchCompat toggles,
 * to typed final fields. inflate inflates the layout and passes the root to bind, which finds the
 * FTP upload switch and then the share switch. It returns the binding only when both exist, and
 * otherwise throws a NullPointerException with the first missing ID's resource name.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageRotationMetaOptionActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchCompat settingFtpUploadImageOrient;

  @NonNull
  public final SwitchCompat settingShareImageOrient;

  /**
   * Both switch parameters are SwitchCompat, so swapping them in bind's call would compile and
   * silently exchange the two toggles.
   */
  private ImageRotationMetaOptionActivityBinding(@NonNull ScrollView rootView,
      @NonNull SwitchCompat settingFtpUploadImageOrient,
      @NonNull SwitchCompat settingShareImageOrient) {
    this.rootView = rootView;
    this.settingFtpUploadImageOrient = settingFtpUploadImageOrient;
    this.settingShareImageOrient = settingShareImageOrient;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRotationMetaOptionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageRotationMetaOptionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching happens through addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.image_rotation_meta_option_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRotationMetaOptionActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Order matters only for the error: with both switches missing, the message names the FTP
    // upload switch's ID, since it is checked first.
    missingId: {
      id = R.id.setting_ftp_upload_image_orient;
      SwitchCompat settingFtpUploadImageOrient = ViewBindings.findChildViewById(rootView, id);
      if (settingFtpUploadImageOrient == null) {
        break missingId;
      }

      id = R.id.setting_share_image_orient;
      SwitchCompat settingShareImageOrient = ViewBindings.findChildViewById(rootView, id);
      if (settingShareImageOrient == null) {
        break missingId;
      }

      // The ScrollView cast runs after both lookups, so a root of another type throws
      // ClassCastException rather than the missing-ID error.
      return new ImageRotationMetaOptionActivityBinding((ScrollView) rootView,
          settingFtpUploadImageOrient, settingShareImageOrient);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
