/*
 * Binds camera_setting_activity, whose root holds a FlickLockViewPager and two buttons. inflate
 * creates the tree and passes it to bind. bind looks up the pager, the back button and the next
 * button in that order, and constructs the holder only once all three are found. A missing view
 * ends the lookup with a NullPointerException naming its id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;

public final class CameraSettingActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared with the concrete pager type; findChildViewById returns whatever type the target asks
   * for, so a view under this id of another class throws ClassCastException at the assignment.
   */
  @NonNull
  public final FlickLockViewPager cameraSettingViewPager;

  @NonNull
  public final Button cameraSettingViewPagerBackBtn;

  @NonNull
  public final Button cameraSettingViewPagerNextBtn;

  private CameraSettingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FlickLockViewPager cameraSettingViewPager,
      @NonNull Button cameraSettingViewPagerBackBtn,
      @NonNull Button cameraSettingViewPagerNextBtn) {
    this.rootView = rootView;
    this.cameraSettingViewPager = cameraSettingViewPager;
    this.cameraSettingViewPagerBackBtn = cameraSettingViewPagerBackBtn;
    this.cameraSettingViewPagerNextBtn = cameraSettingViewPagerNextBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params only; the view is added after inflation just when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.camera_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSettingActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The pager is checked first, so its id is the one reported when it and a button are both
      // absent.
      id = R.id.camera_setting_view_pager;
      FlickLockViewPager cameraSettingViewPager = ViewBindings.findChildViewById(rootView, id);
      if (cameraSettingViewPager == null) {
        break missingId;
      }

      id = R.id.camera_setting_view_pager_back_btn;
      Button cameraSettingViewPagerBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraSettingViewPagerBackBtn == null) {
        break missingId;
      }

      // If only this last lookup fails, id already holds the next-button id and the error names
      // it.
      id = R.id.camera_setting_view_pager_next_btn;
      Button cameraSettingViewPagerNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraSettingViewPagerNextBtn == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type throws ClassCastException.
      return new CameraSettingActivityBinding((RelativeLayout) rootView, cameraSettingViewPager,
          cameraSettingViewPagerBackBtn, cameraSettingViewPagerNextBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the full resource name that getResourceName returns
    // for id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
