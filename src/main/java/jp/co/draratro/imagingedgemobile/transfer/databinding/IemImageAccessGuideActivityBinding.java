/*
 * Gives typed access to the views of the iem_image_access_guide_activity layout, whose root is a
 * RelativeLayout. The layout holds a switch, a header, a done button, a scroll view, and three
 * description TextViews. The inflate overloads inflate the tree, add it to a parent only when
 * asked, and pass it to bind. bind looks up the seven children by ID in a fixed order and throws
 * on the first one that is missing, naming its ID. When all seven are found, bind passes them to
 * the private constructor, which stores each in a final field.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IemImageAccessGuideActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Uses android.widget.Switch, so the view with ID app_cooperation_switch must be that class or a
   * subclass.
   */
  @NonNull
  public final Switch appCooperationSwitch;

  @NonNull
  public final LinearLayout iemAccessGuideHeader;

  @NonNull
  public final Button iemImgAccessGuideDoneButton;

  /**
   * Declared as ScrollView, so the lookup in bind fails with ClassCastException if iem_installed
   * has another view class.
   */
  @NonNull
  public final ScrollView iemInstalled;

  @NonNull
  public final TextView installedDescription1;

  @NonNull
  public final TextView installedDescription2;

  @NonNull
  public final TextView installedDescription3;

  /**
   * The three description TextViews share a type, so an argument-order mistake in bind would
   * compile but show text in the wrong view. The call must list them in this order.
   */
  private IemImageAccessGuideActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Switch appCooperationSwitch, @NonNull LinearLayout iemAccessGuideHeader,
      @NonNull Button iemImgAccessGuideDoneButton, @NonNull ScrollView iemInstalled,
      @NonNull TextView installedDescription1, @NonNull TextView installedDescription2,
      @NonNull TextView installedDescription3) {
    this.rootView = rootView;
    this.appCooperationSwitch = appCooperationSwitch;
    this.iemAccessGuideHeader = iemAccessGuideHeader;
    this.iemImgAccessGuideDoneButton = iemImgAccessGuideDoneButton;
    this.iemInstalled = iemInstalled;
    this.installedDescription1 = installedDescription1;
    this.installedDescription2 = installedDescription2;
    this.installedDescription3 = installedDescription3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IemImageAccessGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so attachToParent must be false and the root gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IemImageAccessGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflater returns this layout's root and not the parent.
    // The optional attach happens below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.iem_image_access_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IemImageAccessGuideActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each of the seven lookups, so a break leaves it holding the first missing
    // ID. For example, if the switch, header, done button and scroll view are found but
    // installed_description1 is not, the message names installed_description1 and the last two
    // lookups never run.
    missingId: {
      id = R.id.app_cooperation_switch;
      Switch appCooperationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (appCooperationSwitch == null) {
        break missingId;
      }

      id = R.id.iem_access_guide_header;
      LinearLayout iemAccessGuideHeader = ViewBindings.findChildViewById(rootView, id);
      if (iemAccessGuideHeader == null) {
        break missingId;
      }

      id = R.id.iem_img_access_guide_done_button;
      Button iemImgAccessGuideDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (iemImgAccessGuideDoneButton == null) {
        break missingId;
      }

      id = R.id.iem_installed;
      ScrollView iemInstalled = ViewBindings.findChildViewById(rootView, id);
      if (iemInstalled == null) {
        break missingId;
      }

      id = R.id.installed_description1;
      TextView installedDescription1 = ViewBindings.findChildViewById(rootView, id);
      if (installedDescription1 == null) {
        break missingId;
      }

      id = R.id.installed_description2;
      TextView installedDescription2 = ViewBindings.findChildViewById(rootView, id);
      if (installedDescription2 == null) {
        break missingId;
      }

      id = R.id.installed_description3;
      TextView installedDescription3 = ViewBindings.findChildViewById(rootView, id);
      if (installedDescription3 == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. A root that is not a RelativeLayout
      // fails the cast with ClassCastException.
      return new IemImageAccessGuideActivityBinding((RelativeLayout) rootView, appCooperationSwitch,
          iemAccessGuideHeader, iemImgAccessGuideDoneButton, iemInstalled, installedDescription1,
          installedDescription2, installedDescription3);
    }
    // Builds the exception message from the resource name of the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
