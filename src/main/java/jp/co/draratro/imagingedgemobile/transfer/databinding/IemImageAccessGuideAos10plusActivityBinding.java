/*
 * Holds typed references to the views of the iem_image_access_guide_aos10plus_activity layout: a
 * RelativeLayout root, a Button, a ScrollView and two TextViews. Callers can inflate the layout
 * through inflate, which hands the new root to bind, or they can pass a root they already inflated
 * straight to bind. bind resolves each required child by its ID and stops at the first one it
 * cannot find, so a returned binding always has every field set.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IemImageAccessGuideAos10plusActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button iemImgImportBtn;

  @NonNull
  public final ScrollView iemInstalledAos10plus;

  @NonNull
  public final TextView installedAos10plusDescription1;

  @NonNull
  public final TextView installedAos10plusDescription2;

  private IemImageAccessGuideAos10plusActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button iemImgImportBtn, @NonNull ScrollView iemInstalledAos10plus,
      @NonNull TextView installedAos10plusDescription1,
      @NonNull TextView installedAos10plusDescription2) {
    this.rootView = rootView;
    this.iemImgImportBtn = iemImgImportBtn;
    this.iemInstalledAos10plus = iemInstalledAos10plus;
    this.installedAos10plusDescription1 = installedAos10plusDescription1;
    this.installedAos10plusDescription2 = installedAos10plusDescription2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IemImageAccessGuideAos10plusActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root's layout parameters from XML are not built
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IemImageAccessGuideAos10plusActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it. Attaching is
    // done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.iem_image_access_guide_aos10plus_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IemImageAccessGuideAos10plusActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that failed,
    // and the code after the block turns that ID into the error.
    missingId: {
      id = R.id.iem_img_import_btn;
      Button iemImgImportBtn = ViewBindings.findChildViewById(rootView, id);
      if (iemImgImportBtn == null) {
        break missingId;
      }

      id = R.id.iem_installed_aos10plus;
      ScrollView iemInstalledAos10plus = ViewBindings.findChildViewById(rootView, id);
      if (iemInstalledAos10plus == null) {
        break missingId;
      }

      id = R.id.installed_aos10plus_description1;
      TextView installedAos10plusDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (installedAos10plusDescription1 == null) {
        break missingId;
      }

      id = R.id.installed_aos10plus_description2;
      TextView installedAos10plusDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (installedAos10plusDescription2 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. The cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new IemImageAccessGuideAos10plusActivityBinding((RelativeLayout) rootView,
          iemImgImportBtn, iemInstalledAos10plus, installedAos10plusDescription1,
          installedAos10plusDescription2);
    }
    // For example, if the Button and the ScrollView are found but the first description is not, id
    // is R.id.installed_aos10plus_description1 here and its full resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
