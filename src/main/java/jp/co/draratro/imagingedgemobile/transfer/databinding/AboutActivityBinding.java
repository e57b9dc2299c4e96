/*
 * Binds the about_activity layout to typed fields, so callers can reach its nine named views
 * without repeated lookups. Both inflate overloads inflate the layout and pass the new root to
 * bind. bind looks up each view by ID, throws at the first one it cannot find, and otherwise
 * builds an instance. Every field of that instance points at a view in the same RelativeLayout
 * tree. Instances hold no other state and never change after construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AboutActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows ViewBinding's View return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout punctuateFranceOnlineLine;

  @NonNull
  public final TextView settingFocaCompliantText;

  @NonNull
  public final TextView settingRegionText;

  @NonNull
  public final TextView settingUpCopyright;

  @NonNull
  public final LinearLayout settingUpEula;

  @NonNull
  public final LinearLayout settingUpFranceOnlineCommunication;

  @NonNull
  public final LinearLayout settingUpOss;

  @NonNull
  public final LinearLayout settingUpRegion;

  @NonNull
  public final TextView settingUpVersion;

  /**
   * Private, so instances come only from bind, which has already found every argument in the tree
   * before calling this.
   */
  private AboutActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout punctuateFranceOnlineLine,
      @NonNull TextView settingFocaCompliantText, @NonNull TextView settingRegionText,
      @NonNull TextView settingUpCopyright, @NonNull LinearLayout settingUpEula,
      @NonNull LinearLayout settingUpFranceOnlineCommunication,
      @NonNull LinearLayout settingUpOss, @NonNull LinearLayout settingUpRegion,
      @NonNull TextView settingUpVersion) {
    this.rootView = rootView;
    this.punctuateFranceOnlineLine = punctuateFranceOnlineLine;
    this.settingFocaCompliantText = settingFocaCompliantText;
    this.settingRegionText = settingRegionText;
    this.settingUpCopyright = settingUpCopyright;
    this.settingUpEula = settingUpEula;
    this.settingUpFranceOnlineCommunication = settingUpFranceOnlineCommunication;
    this.settingUpOss = settingUpOss;
    this.settingUpRegion = settingUpRegion;
    this.settingUpVersion = settingUpVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a parent and is attached
    // to nothing; the caller must place getRoot() itself, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when attachToParent is true. The parent still supplies
    // layout params, and inflate returns the layout's own root rather than the parent, which bind
    // needs as the RelativeLayout it casts.
    View root = inflater.inflate(R.layout.about_activity, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true; the one-argument overload
      // always passes false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.punctuate_france_online_line;
      RelativeLayout punctuateFranceOnlineLine = ViewBindings.findChildViewById(rootView, id);
      if (punctuateFranceOnlineLine == null) {
        break missingId;
      }

      id = R.id.setting_foca_compliant_text;
      TextView settingFocaCompliantText = ViewBindings.findChildViewById(rootView, id);
      if (settingFocaCompliantText == null) {
        break missingId;
      }

      id = R.id.setting_region_text;
      TextView settingRegionText = ViewBindings.findChildViewById(rootView, id);
      if (settingRegionText == null) {
        break missingId;
      }

      id = R.id.setting_up_copyright;
      TextView settingUpCopyright = ViewBindings.findChildViewById(rootView, id);
      if (settingUpCopyright == null) {
        break missingId;
      }

      id = R.id.setting_up_eula;
      LinearLayout settingUpEula = ViewBindings.findChildViewById(rootView, id);
      if (settingUpEula == null) {
        break missingId;
      }

      id = R.id.setting_up_france_online_communication;
      LinearLayout settingUpFranceOnlineCommunication = ViewBindings.findChildViewById(rootView, id);
      if (settingUpFranceOnlineCommunication == null) {
        break missingId;
      }

      id = R.id.setting_up_oss;
      LinearLayout settingUpOss = ViewBindings.findChildViewById(rootView, id);
      if (settingUpOss == null) {
        break missingId;
      }

      id = R.id.setting_up_region;
      LinearLayout settingUpRegion = ViewBindings.findChildViewById(rootView, id);
      if (settingUpRegion == null) {
        break missingId;
      }

      id = R.id.setting_up_version;
      TextView settingUpVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingUpVersion == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of another type fails here
      // with ClassCastException rather than a missing-view error.
      return new AboutActivityBinding((RelativeLayout) rootView, punctuateFranceOnlineLine,
          settingFocaCompliantText, settingRegionText, settingUpCopyright, settingUpEula,
          settingUpFranceOnlineCommunication, settingUpOss, settingUpRegion, settingUpVersion);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
