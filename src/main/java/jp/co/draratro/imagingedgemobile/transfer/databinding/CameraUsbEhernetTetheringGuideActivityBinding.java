/*
 * Binds camera_usb_ehernet_tethering_guide_activity. bind looks up two link texts and a guide
 * text, in that order, then wraps them with the LinearLayout root. A missing view stops the lookup
 * and throws a NullPointerException naming its id, so a returned binding has all three views.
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

public final class CameraUsbEhernetTetheringGuideActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its id with the field of the same name in the USB tethering guide binding, so code
   * written against that id works with either layout.
   */
  @NonNull
  public final TextView linkTetheringText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView tetheringConnectGuide1;

  private CameraUsbEhernetTetheringGuideActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView linkTetheringText, @NonNull TextView linkText,
      @NonNull TextView tetheringConnectGuide1) {
    this.rootView = rootView;
    this.linkTetheringText = linkTetheringText;
    this.linkText = linkText;
    this.tetheringConnectGuide1 = tetheringConnectGuide1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraUsbEhernetTetheringGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraUsbEhernetTetheringGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; the view is added to parent afterwards only when requested, which fails
    // if parent is null.
    View root = inflater.inflate(R.layout.camera_usb_ehernet_tethering_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraUsbEhernetTetheringGuideActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are missing the error names
      // link_tethering_text first.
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

      // Reached only after both link texts were found.
      id = R.id.tethering_connect_guide1;
      TextView tetheringConnectGuide1 = ViewBindings.findChildViewById(rootView, id);
      if (tetheringConnectGuide1 == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException.
      return new CameraUsbEhernetTetheringGuideActivityBinding((LinearLayout) rootView,
          linkTetheringText, linkText, tetheringConnectGuide1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
