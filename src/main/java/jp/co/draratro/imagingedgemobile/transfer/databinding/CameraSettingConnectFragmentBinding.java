/*
 * Binds camera_setting_connect_fragment, a ScrollView root with one required text view. inflate
 * creates the tree and bind finds link_details by id. bind throws a NullPointerException naming
 * that id when the view is missing, so a returned binding always holds a non-null linkDetails.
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

public final class CameraSettingConnectFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only child view this binding exposes.
   */
  @NonNull
  public final TextView linkDetails;

  private CameraSettingConnectFragmentBinding(@NonNull ScrollView rootView,
      @NonNull TextView linkDetails) {
    this.rootView = rootView;
    this.linkDetails = linkDetails;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSettingConnectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraSettingConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the view is added to parent afterwards only if attachToParent is
    // true, which fails on a null parent.
    View root = inflater.inflate(R.layout.camera_setting_connect_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSettingConnectFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.link_details;
      // This is the sole lookup, so a break from this block always reports link_details.
      TextView linkDetails = ViewBindings.findChildViewById(rootView, id);
      if (linkDetails == null) {
        break missingId;
      }

      // The root must be a ScrollView or the cast throws ClassCastException.
      return new CameraSettingConnectFragmentBinding((ScrollView) rootView, linkDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
