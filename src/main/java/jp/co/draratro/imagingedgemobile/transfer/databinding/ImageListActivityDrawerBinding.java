/*
 * Binds the image list drawer layout, a ScrollView root holding seventeen LinearLayout rows and
 * three text views, to typed public fields so callers reach each view without their own ID
 * lookups. An instance comes from inflate, which inflates the layout and then delegates to bind,
 * or from bind on a root inflated elsewhere; the private constructor is reached only through bind.
 * bind looks up every required ID in a fixed order and either returns a binding with all fields
 * set or throws, so no field of a returned binding is null. The fields are final and the binding
 * keeps no other state.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ImageListActivityDrawerBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the passed view to ScrollView only after every child lookup has
   * succeeded, so a root of another type fails with ClassCastException rather than with the
   * missing-ID error.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout imageListActivityDrawerAbout;

  @NonNull
  public final LinearLayout imageListActivityDrawerAccount;

  /**
   * Typed TextView rather than LinearLayout; bind assigns the lookup result to this type, so if
   * the layout element with this ID is of an unrelated class the assignment throws
   * ClassCastException.
   */
  @NonNull
  public final TextView imageListActivityDrawerAccountSubMsg;

  @NonNull
  public final LinearLayout imageListActivityDrawerCaptionDictionary;

  @NonNull
  public final LinearLayout imageListActivityDrawerCaptionTemplate;

  @NonNull
  public final LinearLayout imageListActivityDrawerConnectionGuide;

  /**
   * The only AppCompatTextView here; the element with this ID must produce an AppCompatTextView or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView imageListActivityDrawerCurrentCaptionDictionary;

  @NonNull
  public final LinearLayout imageListActivityDrawerDelete;

  @NonNull
  public final LinearLayout imageListActivityDrawerFtpImportHistory;

  @NonNull
  public final LinearLayout imageListActivityDrawerFtpSetting;

  /**
   * Like the account sub-message field, a TextView among LinearLayout rows, so the same type rule
   * applies when the layout changes.
   */
  @NonNull
  public final TextView imageListActivityDrawerImportIem;

  @NonNull
  public final LinearLayout imageListActivityDrawerImportImagingedgeMobile;

  @NonNull
  public final LinearLayout imageListActivityDrawerImportXperia;

  @NonNull
  public final LinearLayout imageListActivityDrawerIptcPreset;

  @NonNull
  public final LinearLayout imageListActivityDrawerMac;

  @NonNull
  public final LinearLayout imageListActivityDrawerQr;

  @NonNull
  public final LinearLayout imageListActivityDrawerSetting;

  @NonNull
  public final LinearLayout imageListActivityDrawerSupportPage;

  @NonNull
  public final LinearLayout imageListActivityDrawerWifiSetting;

  /**
   * Bound from an ID outside the image_list_activity_drawer_ prefix that the other fields share,
   * so a search or rename by that prefix misses it; it is also the last ID bind checks.
   */
  @NonNull
  public final LinearLayout imageListActivityPpScreenAbout;

  /**
   * Private so that only bind creates instances, after it has found every view. Seventeen
   * parameters are LinearLayout and two are TextView, so swapping two arguments of the same type
   * in bind's call would still compile yet point fields at the wrong rows; keep the call's
   * argument order identical to this parameter order.
   */
  private ImageListActivityDrawerBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout imageListActivityDrawerAbout,
      @NonNull LinearLayout imageListActivityDrawerAccount,
      @NonNull TextView imageListActivityDrawerAccountSubMsg,
      @NonNull LinearLayout imageListActivityDrawerCaptionDictionary,
      @NonNull LinearLayout imageListActivityDrawerCaptionTemplate,
      @NonNull LinearLayout imageListActivityDrawerConnectionGuide,
      @NonNull AppCompatTextView imageListActivityDrawerCurrentCaptionDictionary,
      @NonNull LinearLayout imageListActivityDrawerDelete,
      @NonNull LinearLayout imageListActivityDrawerFtpImportHistory,
      @NonNull LinearLayout imageListActivityDrawerFtpSetting,
      @NonNull TextView imageListActivityDrawerImportIem,
      @NonNull LinearLayout imageListActivityDrawerImportImagingedgeMobile,
      @NonNull LinearLayout imageListActivityDrawerImportXperia,
      @NonNull LinearLayout imageListActivityDrawerIptcPreset,
      @NonNull LinearLayout imageListActivityDrawerMac, @NonNull LinearLayout imageListActivityDrawerQr,
      @NonNull LinearLayout imageListActivityDrawerSetting,
      @NonNull LinearLayout imageListActivityDrawerSupportPage,
      @NonNull LinearLayout imageListActivityDrawerWifiSetting,
      @NonNull LinearLayout imageListActivityPpScreenAbout) {
    this.rootView = rootView;
    this.imageListActivityDrawerAbout = imageListActivityDrawerAbout;
    this.imageListActivityDrawerAccount = imageListActivityDrawerAccount;
    this.imageListActivityDrawerAccountSubMsg = imageListActivityDrawerAccountSubMsg;
    this.imageListActivityDrawerCaptionDictionary = imageListActivityDrawerCaptionDictionary;
    this.imageListActivityDrawerCaptionTemplate = imageListActivityDrawerCaptionTemplate;
    this.imageListActivityDrawerConnectionGuide = imageListActivityDrawerConnectionGuide;
    this.imageListActivityDrawerCurrentCaptionDictionary = imageListActivityDrawerCurrentCaptionDictionary;
    this.imageListActivityDrawerDelete = imageListActivityDrawerDelete;
    this.imageListActivityDrawerFtpImportHistory = imageListActivityDrawerFtpImportHistory;
    this.imageListActivityDrawerFtpSetting = imageListActivityDrawerFtpSetting;
    this.imageListActivityDrawerImportIem = imageListActivityDrawerImportIem;
    this.imageListActivityDrawerImportImagingedgeMobile = imageListActivityDrawerImportImagingedgeMobile;
    this.imageListActivityDrawerImportXperia = imageListActivityDrawerImportXperia;
    this.imageListActivityDrawerIptcPreset = imageListActivityDrawerIptcPreset;
    this.imageListActivityDrawerMac = imageListActivityDrawerMac;
    this.imageListActivityDrawerQr = imageListActivityDrawerQr;
    this.imageListActivityDrawerSetting = imageListActivityDrawerSetting;
    this.imageListActivityDrawerSupportPage = imageListActivityDrawerSupportPage;
    this.imageListActivityDrawerWifiSetting = imageListActivityDrawerWifiSetting;
    this.imageListActivityPpScreenAbout = imageListActivityPpScreenAbout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListActivityDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout_ attributes are not turned into layout params and
    // the view stays detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListActivityDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater the parent so it can build the root's layout params from the parent's
    // type, but never lets it attach; attaching is done by addView below, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.image_list_activity_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception is thrown when the root
    // is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ImageListActivityDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // Lookups run in field order, and only the first miss is reported: with both the delete and
    // the qr rows absent, the message names the delete ID because it is checked eighth and qr
    // sixteenth.
    missingId: {
      id = R.id.image_list_activity_drawer_about;
      // findChildViewById searches the views below rootView, so the root's own ID is never matched
      // here; each result is assigned to its declared type, which is where a class mismatch in the
      // layout surfaces.
      LinearLayout imageListActivityDrawerAbout = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerAbout == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_account;
      LinearLayout imageListActivityDrawerAccount = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerAccount == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_account_sub_msg;
      TextView imageListActivityDrawerAccountSubMsg = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerAccountSubMsg == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_caption_dictionary;
      LinearLayout imageListActivityDrawerCaptionDictionary = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerCaptionDictionary == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_caption_template;
      LinearLayout imageListActivityDrawerCaptionTemplate = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerCaptionTemplate == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_connection_guide;
      LinearLayout imageListActivityDrawerConnectionGuide = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerConnectionGuide == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_current_caption_dictionary;
      AppCompatTextView imageListActivityDrawerCurrentCaptionDictionary = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerCurrentCaptionDictionary == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_delete;
      LinearLayout imageListActivityDrawerDelete = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerDelete == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_ftp_import_history;
      LinearLayout imageListActivityDrawerFtpImportHistory = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerFtpImportHistory == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_ftp_setting;
      LinearLayout imageListActivityDrawerFtpSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerFtpSetting == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_import_iem;
      TextView imageListActivityDrawerImportIem = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerImportIem == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_import_imagingedge_mobile;
      LinearLayout imageListActivityDrawerImportImagingedgeMobile = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerImportImagingedgeMobile == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_import_xperia;
      LinearLayout imageListActivityDrawerImportXperia = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerImportXperia == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_iptc_preset;
      LinearLayout imageListActivityDrawerIptcPreset = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerIptcPreset == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_mac;
      LinearLayout imageListActivityDrawerMac = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerMac == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_qr;
      LinearLayout imageListActivityDrawerQr = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerQr == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_setting;
      LinearLayout imageListActivityDrawerSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerSetting == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_support_page;
      LinearLayout imageListActivityDrawerSupportPage = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerSupportPage == null) {
        break missingId;
      }

      id = R.id.image_list_activity_drawer_wifi_setting;
      LinearLayout imageListActivityDrawerWifiSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityDrawerWifiSetting == null) {
        break missingId;
      }

      id = R.id.image_list_activity_pp_screen_about;
      LinearLayout imageListActivityPpScreenAbout = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityPpScreenAbout == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view; the ScrollView cast happens here, and
      // the arguments must stay in the constructor's parameter order.
      return new ImageListActivityDrawerBinding((ScrollView) rootView, imageListActivityDrawerAbout,
          imageListActivityDrawerAccount, imageListActivityDrawerAccountSubMsg,
          imageListActivityDrawerCaptionDictionary, imageListActivityDrawerCaptionTemplate,
          imageListActivityDrawerConnectionGuide, imageListActivityDrawerCurrentCaptionDictionary,
          imageListActivityDrawerDelete, imageListActivityDrawerFtpImportHistory,
          imageListActivityDrawerFtpSetting, imageListActivityDrawerImportIem,
          imageListActivityDrawerImportImagingedgeMobile, imageListActivityDrawerImportXperia,
          imageListActivityDrawerIptcPreset, imageListActivityDrawerMac, imageListActivityDrawerQr,
          imageListActivityDrawerSetting, imageListActivityDrawerSupportPage,
          imageListActivityDrawerWifiSetting, imageListActivityPpScreenAbout);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException instead if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, e.g. a layout without the qr row gives
    // "Missing required view with ID: " followed by the qr ID's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
