/*
 * Wraps the root of the usb_remote_guide_2 layout, which exposes no child views by id, so the
 * binding holds only its ScrollView root. Both inflate methods inflate the layout and pass the
 * view to bind, and callers with an already inflated view can call bind directly.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbRemoteGuide2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private UsbRemoteGuide2Binding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbRemoteGuide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbRemoteGuide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachToParent decides whether the addView
    // below runs.
    View view = inflater.inflate(R.layout.usb_remote_guide_2, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static UsbRemoteGuide2Binding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null view is rejected here with the parameter name
    // as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ScrollView fails this cast with ClassCastException.
    return new UsbRemoteGuide2Binding((ScrollView) rootView);
  }
}
