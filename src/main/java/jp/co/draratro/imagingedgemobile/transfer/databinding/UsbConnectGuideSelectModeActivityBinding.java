/*
 * Binds the usb_connect_guide_select_mode_activity layout, whose root is a LinearLayout, to
 * fourteen child views: a RadioGroup, four RadioButtons, two Buttons, three TextViews and four
 * LinearLayouts. inflate loads the layout and passes its root to bind, which finds each child by
 * resource ID in a fixed order. The first lookup that returns null stops the search and raises a
 * NullPointerException naming that ID. Only when all fourteen are found does bind call the private
 * constructor. The fields are final, so they keep referring to the same views for the binding's
 * lifetime.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbConnectGuideSelectModeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first in bind, so a layout lacking it is reported before any other missing view.
   */
  @NonNull
  public final RadioGroup GuideUSBSelectRadio;

  @NonNull
  public final Button cameraVersionBranchBackButton;

  @NonNull
  public final Button cameraVersionBranchNextButton;

  @NonNull
  public final TextView ethernetLinkText;

  @NonNull
  public final TextView linkText;

  /**
   * The four RadioButtons are fetched individually by their own IDs, not through
   * GuideUSBSelectRadio, so each must be present somewhere under the root. bind does not check
   * that they sit inside the RadioGroup.
   */
  @NonNull
  public final RadioButton radioEthernetTethering;

  @NonNull
  public final RadioButton radioTethering;

  @NonNull
  public final RadioButton radioWiredMassStorage;

  @NonNull
  public final RadioButton radioWiredPcRemote;

  @NonNull
  public final TextView wiredAnnotationEthernetTetheringText;

  /**
   * The four LinearLayout fields, like the others, are resolved by ID anywhere under the root and
   * stored by reference; bind does not inspect their contents.
   */
  @NonNull
  public final LinearLayout wiredGuideTextEthernetTethering;

  @NonNull
  public final LinearLayout wiredGuideTextMassStorage;

  @NonNull
  public final LinearLayout wiredGuideTextPcRemote;

  @NonNull
  public final LinearLayout wiredGuideTextUsbTethering;

  /**
   * Private, so bind is the only way to build an instance; it stores the fourteen references
   * without checks, relying on bind's null tests.
   */
  private UsbConnectGuideSelectModeActivityBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup GuideUSBSelectRadio, @NonNull Button cameraVersionBranchBackButton,
      @NonNull Button cameraVersionBranchNextButton, @NonNull TextView ethernetLinkText,
      @NonNull TextView linkText, @NonNull RadioButton radioEthernetTethering,
      @NonNull RadioButton radioTethering, @NonNull RadioButton radioWiredMassStorage,
      @NonNull RadioButton radioWiredPcRemote,
      @NonNull TextView wiredAnnotationEthernetTetheringText,
      @NonNull LinearLayout wiredGuideTextEthernetTethering,
      @NonNull LinearLayout wiredGuideTextMassStorage,
      @NonNull LinearLayout wiredGuideTextPcRemote,
      @NonNull LinearLayout wiredGuideTextUsbTethering) {
    this.rootView = rootView;
    this.GuideUSBSelectRadio = GuideUSBSelectRadio;
    this.cameraVersionBranchBackButton = cameraVersionBranchBackButton;
    this.cameraVersionBranchNextButton = cameraVersionBranchNextButton;
    this.ethernetLinkText = ethernetLinkText;
    this.linkText = linkText;
    this.radioEthernetTethering = radioEthernetTethering;
    this.radioTethering = radioTethering;
    this.radioWiredMassStorage = radioWiredMassStorage;
    this.radioWiredPcRemote = radioWiredPcRemote;
    this.wiredAnnotationEthernetTetheringText = wiredAnnotationEthernetTetheringText;
    this.wiredGuideTextEthernetTethering = wiredGuideTextEthernetTethering;
    this.wiredGuideTextMassStorage = wiredGuideTextMassStorage;
    this.wiredGuideTextPcRemote = wiredGuideTextPcRemote;
    this.wiredGuideTextUsbTethering = wiredGuideTextUsbTethering;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root stored by the constructor, typed as LinearLayout; it is the same object
    // bind received.
    return rootView;
  }

  @NonNull
  public static UsbConnectGuideSelectModeActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbConnectGuideSelectModeActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own LinearLayout rather than the
    // parent. bind needs that root, and addView attaches it separately when asked.
    View root = inflater.inflate(R.layout.usb_connect_guide_select_mode_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbConnectGuideSelectModeActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id is reassigned just before every lookup, so after a break it holds the failing ID.
    // Example: if radioTethering and wired_guide_text_pc_remote are both absent, the search stops
    // at radioTethering, the seventh check, and that name is reported.
    missingId: {
      id = R.id.GuideUSBSelectRadio;
      RadioGroup GuideUSBSelectRadio = ViewBindings.findChildViewById(rootView, id);
      if (GuideUSBSelectRadio == null) {
        break missingId;
      }

      id = R.id.camera_version_branch_back_button;
      Button cameraVersionBranchBackButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraVersionBranchBackButton == null) {
        break missingId;
      }

      id = R.id.camera_version_branch_next_button;
      Button cameraVersionBranchNextButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraVersionBranchNextButton == null) {
        break missingId;
      }

      id = R.id.ethernet_link_text;
      TextView ethernetLinkText = ViewBindings.findChildViewById(rootView, id);
      if (ethernetLinkText == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      id = R.id.radioEthernetTethering;
      RadioButton radioEthernetTethering = ViewBindings.findChildViewById(rootView, id);
      if (radioEthernetTethering == null) {
        break missingId;
      }

      id = R.id.radioTethering;
      RadioButton radioTethering = ViewBindings.findChildViewById(rootView, id);
      if (radioTethering == null) {
        break missingId;
      }

      id = R.id.radio_wired_mass_storage;
      RadioButton radioWiredMassStorage = ViewBindings.findChildViewById(rootView, id);
      if (radioWiredMassStorage == null) {
        break missingId;
      }

      id = R.id.radio_wired_pc_remote;
      RadioButton radioWiredPcRemote = ViewBindings.findChildViewById(rootView, id);
      if (radioWiredPcRemote == null) {
        break missingId;
      }

      id = R.id.wired_annotation_ethernet_tethering_text;
      TextView wiredAnnotationEthernetTetheringText = ViewBindings.findChildViewById(rootView, id);
      if (wiredAnnotationEthernetTetheringText == null) {
        break missingId;
      }

      id = R.id.wired_guide_text_ethernet_tethering;
      LinearLayout wiredGuideTextEthernetTethering = ViewBindings.findChildViewById(rootView, id);
      if (wiredGuideTextEthernetTethering == null) {
        break missingId;
      }

      id = R.id.wired_guide_text_mass_storage;
      LinearLayout wiredGuideTextMassStorage = ViewBindings.findChildViewById(rootView, id);
      if (wiredGuideTextMassStorage == null) {
        break missingId;
      }

      id = R.id.wired_guide_text_pc_remote;
      LinearLayout wiredGuideTextPcRemote = ViewBindings.findChildViewById(rootView, id);
      if (wiredGuideTextPcRemote == null) {
        break missingId;
      }

      id = R.id.wired_guide_text_usb_tethering;
      LinearLayout wiredGuideTextUsbTethering = ViewBindings.findChildViewById(rootView, id);
      if (wiredGuideTextUsbTethering == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast throws ClassCastException when
      // the supplied root is not a LinearLayout.
      return new UsbConnectGuideSelectModeActivityBinding((LinearLayout) rootView,
          GuideUSBSelectRadio, cameraVersionBranchBackButton, cameraVersionBranchNextButton,
          ethernetLinkText, linkText, radioEthernetTethering, radioTethering, radioWiredMassStorage,
          radioWiredPcRemote, wiredAnnotationEthernetTetheringText, wiredGuideTextEthernetTethering,
          wiredGuideTextMassStorage, wiredGuideTextPcRemote, wiredGuideTextUsbTethering);
    }
    // The integer ID becomes its resource name here, giving a message that names the missing
    // view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
