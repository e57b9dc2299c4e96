/*
 * Holds typed references to the views of the iem_image_access_guide_no_iem_activity layout: a
 * RelativeLayout root, a ScrollView and four TextViews. inflate loads the layout and passes its
 * root to bind, and bind can also be called directly on a root that is already inflated. bind
 * looks up the five required children in a fixed order and throws for the first one that is
 * absent, so no partly filled binding is ever returned.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IemImageAccessGuideNoIemActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cameraDescription;

  @NonNull
  public final ScrollView iemNotInstalled;

  @NonNull
  public final TextView notInstalledCreatorAppLink;

  @NonNull
  public final TextView notInstalledDescription;

  @NonNull
  public final TextView notInstalledLink;

  private IemImageAccessGuideNoIemActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cameraDescription, @NonNull ScrollView iemNotInstalled,
      @NonNull TextView notInstalledCreatorAppLink, @NonNull TextView notInstalledDescription,
      @NonNull TextView notInstalledLink) {
    this.rootView = rootView;
    this.cameraDescription = cameraDescription;
    this.iemNotInstalled = iemNotInstalled;
    this.notInstalledCreatorAppLink = notInstalledCreatorAppLink;
    this.notInstalledDescription = notInstalledDescription;
    this.notInstalledLink = notInstalledLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IemImageAccessGuideNoIemActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root is created detached and its XML layout
    // parameters are not built against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IemImageAccessGuideNoIemActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters here, and the root is added to it by hand
    // below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.iem_image_access_guide_no_iem_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IemImageAccessGuideNoIemActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A break from any lookup skips the constructor and lands on the throw after the block, with
    // id naming the view that was not found.
    missingId: {
      // The lookups run in this order, so when several views are absent only the first of them,
      // starting with camera_description, is reported.
      id = R.id.camera_description;
      TextView cameraDescription = ViewBindings.findChildViewById(rootView, id);
      if (cameraDescription == null) {
        break missingId;
      }

      id = R.id.iem_not_installed;
      ScrollView iemNotInstalled = ViewBindings.findChildViewById(rootView, id);
      if (iemNotInstalled == null) {
        break missingId;
      }

      id = R.id.not_installed_creator_app_link;
      TextView notInstalledCreatorAppLink = ViewBindings.findChildViewById(rootView, id);
      if (notInstalledCreatorAppLink == null) {
        break missingId;
      }

      id = R.id.not_installed_description;
      TextView notInstalledDescription = ViewBindings.findChildViewById(rootView, id);
      if (notInstalledDescription == null) {
        break missingId;
      }

      id = R.id.not_installed_link;
      TextView notInstalledLink = ViewBindings.findChildViewById(rootView, id);
      if (notInstalledLink == null) {
        break missingId;
      }

      // Reached only after all five lookups return non-null views. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      return new IemImageAccessGuideNoIemActivityBinding((RelativeLayout) rootView, cameraDescription,
          iemNotInstalled, notInstalledCreatorAppLink, notInstalledDescription, notInstalledLink);
    }
    // For example, when only not_installed_link is absent, the first four lookups pass, id is left
    // as R.id.not_installed_link, and its resource name is added to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
