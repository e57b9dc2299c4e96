/*
 * Binds the usb_remote_guide_activity layout, exposing a back button, a next button, a
 * LinearLayout and a ViewPager2 under a ConstraintLayout root. The inflate methods inflate the
 * layout without attaching it, optionally add it to the parent and pass it to bind. bind looks up
 * the four ids in turn and builds the binding only when all are found; otherwise it throws naming
 * the first id it could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbRemoteGuideActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button usbRemoteGuideBackButton;

  @NonNull
  public final LinearLayout usbRemoteGuideButtonArea;

  @NonNull
  public final Button usbRemoteGuideNextButton;

  @NonNull
  public final ViewPager2 viewPager2;

  private UsbRemoteGuideActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button usbRemoteGuideBackButton, @NonNull LinearLayout usbRemoteGuideButtonArea,
      @NonNull Button usbRemoteGuideNextButton, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.usbRemoteGuideBackButton = usbRemoteGuideBackButton;
    this.usbRemoteGuideButtonArea = usbRemoteGuideButtonArea;
    this.usbRemoteGuideNextButton = usbRemoteGuideNextButton;
    this.viewPager2 = viewPager2;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbRemoteGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbRemoteGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the parent only supplies layout parameters and
    // the addView below does the attaching.
    View view = inflater.inflate(R.layout.usb_remote_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static UsbRemoteGuideActivityBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in a fixed order and stop at the first miss: if both buttons are
    // absent, only the back button's id is reported, because id is set just before each lookup.
    missingId: {
      id = R.id.usb_remote_guide_back_button;
      Button usbRemoteGuideBackButton = ViewBindings.findChildViewById(rootView, id);
      if (usbRemoteGuideBackButton == null) {
        break missingId;
      }

      id = R.id.usb_remote_guide_button_area;
      LinearLayout usbRemoteGuideButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (usbRemoteGuideButtonArea == null) {
        break missingId;
      }

      id = R.id.usb_remote_guide_next_button;
      Button usbRemoteGuideNextButton = ViewBindings.findChildViewById(rootView, id);
      if (usbRemoteGuideNextButton == null) {
        break missingId;
      }

      id = R.id.view_pager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException after all
      // four lookups have passed.
      return new UsbRemoteGuideActivityBinding((ConstraintLayout) rootView,
          usbRemoteGuideBackButton, usbRemoteGuideButtonArea, usbRemoteGuideNextButton, viewPager2);
    }
    // getResourceName gives package:type/entry, e.g. a message ending in :id/view_pager2 when the
    // pager is the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
