/*
 * Ties the views of the setting_up_activity layout to typed fields so callers can reach each
 * settings row without their own id lookups. An instance comes from inflate, which builds the
 * layout and hands its root to bind, or from bind directly on a view tree built elsewhere. bind
 * resolves all eight children by id and either returns a binding whose fields are all set or
 * throws on the first id it cannot find. getRoot returns the ScrollView that bind was given.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class SettingUpActivityBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is typed as ScrollView because bind casts the root it
   * is given to that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout settingAngleMeta;

  @NonNull
  public final LinearLayout settingC2paCertList;

  @NonNull
  public final LinearLayout settingIptcTag;

  @NonNull
  public final LinearLayout settingMaxFtpUploadNumber;

  @NonNull
  public final LinearLayout settingUpAutoFtpUpload;

  @NonNull
  public final LinearLayout settingUpImport;

  @NonNull
  public final LinearLayout settingUpMetaEditing;

  /**
   * The one TextView among the bound views; the other seven are LinearLayout rows.
   */
  @NonNull
  public final TextView summaryMaxFtpUploadNumber;

  /**
   * Private, so instances come from bind, which passes only views it has already checked for null.
   */
  private SettingUpActivityBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout settingAngleMeta, @NonNull LinearLayout settingC2paCertList,
      @NonNull LinearLayout settingIptcTag, @NonNull LinearLayout settingMaxFtpUploadNumber,
      @NonNull LinearLayout settingUpAutoFtpUpload, @NonNull LinearLayout settingUpImport,
      @NonNull LinearLayout settingUpMetaEditing, @NonNull TextView summaryMaxFtpUploadNumber) {
    this.rootView = rootView;
    this.settingAngleMeta = settingAngleMeta;
    this.settingC2paCertList = settingC2paCertList;
    this.settingIptcTag = settingIptcTag;
    this.settingMaxFtpUploadNumber = settingMaxFtpUploadNumber;
    this.settingUpAutoFtpUpload = settingUpAutoFtpUpload;
    this.settingUpImport = settingUpImport;
    this.settingUpMetaEditing = settingUpMetaEditing;
    this.summaryMaxFtpUploadNumber = summaryMaxFtpUploadNumber;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingUpActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingUpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value as the layout root. When
    // LayoutInflater attaches, it returns the parent instead, and bind needs the root.
    View root = inflater.inflate(R.layout.setting_up_activity, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingUpActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves this block before the constructor and falls through to the throw, with id
    // still naming the lookup that failed. Lookups run in alphabetical order of id name and stop
    // at the first miss.
    missingId: {
      id = R.id.setting_angle_meta;
      LinearLayout settingAngleMeta = ViewBindings.findChildViewById(rootView, id);
      if (settingAngleMeta == null) {
        break missingId;
      }

      id = R.id.setting_c2pa_cert_list;
      LinearLayout settingC2paCertList = ViewBindings.findChildViewById(rootView, id);
      if (settingC2paCertList == null) {
        break missingId;
      }

      id = R.id.setting_iptc_tag;
      LinearLayout settingIptcTag = ViewBindings.findChildViewById(rootView, id);
      if (settingIptcTag == null) {
        break missingId;
      }

      id = R.id.setting_max_ftp_upload_number;
      LinearLayout settingMaxFtpUploadNumber = ViewBindings.findChildViewById(rootView, id);
      if (settingMaxFtpUploadNumber == null) {
        break missingId;
      }

      id = R.id.setting_up_auto_ftp_upload;
      LinearLayout settingUpAutoFtpUpload = ViewBindings.findChildViewById(rootView, id);
      if (settingUpAutoFtpUpload == null) {
        break missingId;
      }

      id = R.id.setting_up_import;
      LinearLayout settingUpImport = ViewBindings.findChildViewById(rootView, id);
      if (settingUpImport == null) {
        break missingId;
      }

      id = R.id.setting_up_meta_editing;
      LinearLayout settingUpMetaEditing = ViewBindings.findChildViewById(rootView, id);
      if (settingUpMetaEditing == null) {
        break missingId;
      }

      id = R.id.summary_max_ftp_upload_number;
      TextView summaryMaxFtpUploadNumber = ViewBindings.findChildViewById(rootView, id);
      if (summaryMaxFtpUploadNumber == null) {
        break missingId;
      }

      return new SettingUpActivityBinding((ScrollView) rootView, settingAngleMeta,
          settingC2paCertList, settingIptcTag, settingMaxFtpUploadNumber, settingUpAutoFtpUpload,
          settingUpImport, settingUpMetaEditing, summaryMaxFtpUploadNumber);
    }
    // For example, if setting_angle_meta is found but setting_c2pa_cert_list is not, id holds the
    // second, and the message ends in its package-qualified name of the form
    // package:id/setting_c2pa_cert_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
