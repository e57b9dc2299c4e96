/*
 * Binds the usb_remote_guide_5 layout: a ScrollView root plus one required TextView found by the
 * link_details id. Both inflate methods inflate the layout detached and route it through bind,
 * which either returns a binding holding both views or throws.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbRemoteGuide5Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView linkDetails;

  private UsbRemoteGuide5Binding(@NonNull ScrollView rootView, @NonNull TextView linkDetails) {
    this.rootView = rootView;
    this.linkDetails = linkDetails;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbRemoteGuide5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbRemoteGuide5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(R.layout.usb_remote_guide_5, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static UsbRemoteGuide5Binding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the throw, with id still holding the
    // resource that was not found.
    missingId: {
      id = R.id.link_details;
      TextView linkDetails = ViewBindings.findChildViewById(rootView, id);
      if (linkDetails == null) {
        break missingId;
      }

      // The root is cast without a type check, so a non-ScrollView root throws ClassCastException
      // here even after the child was found.
      return new UsbRemoteGuide5Binding((ScrollView) rootView, linkDetails);
    }
    // getResourceName renders the id as package:type/entry, so the message ends in
    // :id/link_details.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
