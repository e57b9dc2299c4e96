/*
 * Binds camera_usb_tethering_guide_activity. bind finds the two link texts by id and wraps them
 * with the LinearLayout root, throwing a NullPointerException that names the first id not found.
 * It matches the ethernet guide binding except that there is no third guide text.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class CameraUsbTetheringGuideActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView linkTetheringText;

  @NonNull
  public final TextView linkText;

  private CameraUsbTetheringGuideActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView linkTetheringText, @NonNull TextView linkText) {
    this.rootView = rootView;
    this.linkTetheringText = linkTetheringText;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUsbTetheringGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUsbTetheringGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachToParent true adds the view afterwards and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.camera_usb_tethering_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUsbTetheringGuideActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Checked first, so its id is reported when both texts are absent.
      id = R.id.link_tethering_text;
      TextView linkTetheringText = ViewBindings.findChildViewById(rootView, id);
      if (linkTetheringText == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException.
      return new CameraUsbTetheringGuideActivityBinding((LinearLayout) rootView, linkTetheringText,
          linkText);
    }
    // id holds link_text here only when the first lookup succeeded and the second did not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
