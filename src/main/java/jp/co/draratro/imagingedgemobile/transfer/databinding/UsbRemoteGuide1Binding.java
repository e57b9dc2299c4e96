/*
 * Binds the usb_remote_guide_1 layout while holding no child views, only its ScrollView root.
 * inflate loads the layout and passes the root to bind. bind rejects a null view with a
 * NullPointerException and casts any other view to ScrollView.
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

public final class UsbRemoteGuide1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  private UsbRemoteGuide1Binding(@NonNull ScrollView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbRemoteGuide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbRemoteGuide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root; addView attaches it afterwards
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.usb_remote_guide_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbRemoteGuide1Binding bind(@NonNull View rootView) {
    // With no children to look up, this null test is bind's only check; a non-ScrollView root
    // still fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UsbRemoteGuide1Binding((ScrollView) rootView);
  }
}
