/*
 * Ties the sixteen views of the setting_up_import_activity layout to typed fields: five TextViews,
 * seven LinearLayouts, two SwitchCompat toggles, one RelativeLayout and one FrameLayout. inflate
 * builds the layout detached, optionally adds it to a parent, and passes the root to bind; bind
 * can also be called on a tree built elsewhere. bind looks each id up once, in alphabetical order
 * of id name. It returns a binding only when every lookup succeeds and otherwise throws with the
 * name of the first missing id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Holds only final view references set once in the constructor, so a binding stays tied to the
 * tree it was bound from.
 */
public final class SettingUpImportActivityBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ScrollView; the cast in bind decides that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView ftpSetting;

  @NonNull
  public final LinearLayout settingAutoInsertVoiceTextContainer;

  @NonNull
  public final RelativeLayout settingAutoVoiceTextBaseline;

  /**
   * A checkable SwitchCompat toggle, so callers work with its checked state rather than a text
   * value.
   */
  @NonNull
  public final SwitchCompat settingAutoVoiceTextInsert;

  @NonNull
  public final TextView settingContentStorageText;

  @NonNull
  public final LinearLayout settingUpAutoEmbedIptc;

  @NonNull
  public final SwitchCompat settingUpAutocopy;

  @NonNull
  public final LinearLayout settingUpChangePhotoPath;

  @NonNull
  public final TextView settingUpCopyTarget;

  @NonNull
  public final TextView settingUpCopyTargetLabel;

  @NonNull
  public final LinearLayout settingUpFtpDownload;

  @NonNull
  public final LinearLayout settingUpImportActivityAutoImport;

  @NonNull
  public final LinearLayout settingUpImportActivityImportTarget;

  @NonNull
  public final FrameLayout settingUpImportActivityOldFolderContainer;

  @NonNull
  public final LinearLayout settingUpSafReset;

  @NonNull
  public final TextView summaryAutoEmbedIptc;

  /**
   * Private; the argument order matches the lookup order in bind, and every argument has already
   * been null-checked there.
   */
  private SettingUpImportActivityBinding(@NonNull ScrollView rootView,
      @NonNull TextView ftpSetting, @NonNull LinearLayout settingAutoInsertVoiceTextContainer,
      @NonNull RelativeLayout settingAutoVoiceTextBaseline,
      @NonNull SwitchCompat settingAutoVoiceTextInsert,
      @NonNull TextView settingContentStorageText, @NonNull LinearLayout settingUpAutoEmbedIptc,
      @NonNull SwitchCompat settingUpAutocopy,
      @NonNull LinearLayout settingUpChangePhotoPath, @NonNull TextView settingUpCopyTarget,
      @NonNull TextView settingUpCopyTargetLabel, @NonNull LinearLayout settingUpFtpDownload,
      @NonNull LinearLayout settingUpImportActivityAutoImport,
      @NonNull LinearLayout settingUpImportActivityImportTarget,
      @NonNull FrameLayout settingUpImportActivityOldFolderContainer,
      @NonNull LinearLayout settingUpSafReset, @NonNull TextView summaryAutoEmbedIptc) {
    this.rootView = rootView;
    this.ftpSetting = ftpSetting;
    this.settingAutoInsertVoiceTextContainer = settingAutoInsertVoiceTextContainer;
    this.settingAutoVoiceTextBaseline = settingAutoVoiceTextBaseline;
    this.settingAutoVoiceTextInsert = settingAutoVoiceTextInsert;
    this.settingContentStorageText = settingContentStorageText;
    this.settingUpAutoEmbedIptc = settingUpAutoEmbedIptc;
    this.settingUpAutocopy = settingUpAutocopy;
    this.settingUpChangePhotoPath = settingUpChangePhotoPath;
    this.settingUpCopyTarget = settingUpCopyTarget;
    this.settingUpCopyTargetLabel = settingUpCopyTargetLabel;
    this.settingUpFtpDownload = settingUpFtpDownload;
    this.settingUpImportActivityAutoImport = settingUpImportActivityAutoImport;
    this.settingUpImportActivityImportTarget = settingUpImportActivityImportTarget;
    this.settingUpImportActivityOldFolderContainer = settingUpImportActivityOldFolderContainer;
    this.settingUpSafReset = settingUpSafReset;
    this.summaryAutoEmbedIptc = summaryAutoEmbedIptc;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingUpImportActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Binds without a parent, so the root gets no container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingUpImportActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent supplies layout parameters during inflation. Attach is left false so that the
    // call returns the layout root itself, not the parent.
    View root = inflater.inflate(R.layout.setting_up_import_activity, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingUpImportActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check jumps past the return to the throw below, with id still set to the
    // lookup that failed; later ids are not checked.
    missingId: {
      id = R.id.ftp_setting;
      // findChildViewById searches below rootView and is generic over the view type, so the
      // assignment casts the result. An id that maps to a view of another class fails here with
      // ClassCastException rather than returning null.
      TextView ftpSetting = ViewBindings.findChildViewById(rootView, id);
      if (ftpSetting == null) {
        break missingId;
      }

      id = R.id.setting_auto_insert_voice_text_container;
      LinearLayout settingAutoInsertVoiceTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoInsertVoiceTextContainer == null) {
        break missingId;
      }

      id = R.id.setting_auto_voice_text_baseline;
      RelativeLayout settingAutoVoiceTextBaseline = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoVoiceTextBaseline == null) {
        break missingId;
      }

      id = R.id.setting_auto_voice_text_insert;
      // Bound as the appcompat SwitchCompat, so the layout must declare this id on that class or a
      // subclass.
      SwitchCompat settingAutoVoiceTextInsert = ViewBindings.findChildViewById(rootView, id);
      if (settingAutoVoiceTextInsert == null) {
        break missingId;
      }

      id = R.id.setting_content_storage_text;
      TextView settingContentStorageText = ViewBindings.findChildViewById(rootView, id);
      if (settingContentStorageText == null) {
        break missingId;
      }

      id = R.id.setting_up_auto_embed_iptc;
      LinearLayout settingUpAutoEmbedIptc = ViewBindings.findChildViewById(rootView, id);
      if (settingUpAutoEmbedIptc == null) {
        break missingId;
      }

      id = R.id.setting_up_autocopy;
      SwitchCompat settingUpAutocopy = ViewBindings.findChildViewById(rootView, id);
      if (settingUpAutocopy == null) {
        break missingId;
      }

      id = R.id.setting_up_change_photo_path;
      LinearLayout settingUpChangePhotoPath = ViewBindings.findChildViewById(rootView, id);
      if (settingUpChangePhotoPath == null) {
        break missingId;
      }

      id = R.id.setting_up_copy_target;
      TextView settingUpCopyTarget = ViewBindings.findChildViewById(rootView, id);
      if (settingUpCopyTarget == null) {
        break missingId;
      }

      id = R.id.setting_up_copy_target_label;
      TextView settingUpCopyTargetLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingUpCopyTargetLabel == null) {
        break missingId;
      }

      id = R.id.setting_up_ftp_download;
      LinearLayout settingUpFtpDownload = ViewBindings.findChildViewById(rootView, id);
      if (settingUpFtpDownload == null) {
        break missingId;
      }

      id = R.id.setting_up_import_activity_auto_import;
      LinearLayout settingUpImportActivityAutoImport = ViewBindings.findChildViewById(rootView, id);
      if (settingUpImportActivityAutoImport == null) {
        break missingId;
      }

      id = R.id.setting_up_import_activity_import_target;
      LinearLayout settingUpImportActivityImportTarget = ViewBindings.findChildViewById(rootView, id);
      if (settingUpImportActivityImportTarget == null) {
        break missingId;
      }

      id = R.id.setting_up_import_activity_old_folder_container;
      FrameLayout settingUpImportActivityOldFolderContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingUpImportActivityOldFolderContainer == null) {
        break missingId;
      }

      id = R.id.setting_up_saf_reset;
      LinearLayout settingUpSafReset = ViewBindings.findChildViewById(rootView, id);
      if (settingUpSafReset == null) {
        break missingId;
      }

      id = R.id.summary_auto_embed_iptc;
      TextView summaryAutoEmbedIptc = ViewBindings.findChildViewById(rootView, id);
      if (summaryAutoEmbedIptc == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ScrollView, even after
      // all sixteen children were found.
      return new SettingUpImportActivityBinding((ScrollView) rootView, ftpSetting,
          settingAutoInsertVoiceTextContainer, settingAutoVoiceTextBaseline,
          settingAutoVoiceTextInsert, settingContentStorageText, settingUpAutoEmbedIptc,
          settingUpAutocopy, settingUpChangePhotoPath, settingUpCopyTarget, settingUpCopyTargetLabel,
          settingUpFtpDownload, settingUpImportActivityAutoImport, settingUpImportActivityImportTarget,
          settingUpImportActivityOldFolderContainer, settingUpSafReset, summaryAutoEmbedIptc);
    }
    // Example: if the first fourteen lookups pass and setting_up_saf_reset is absent, id holds
    // R.id.setting_up_saf_reset. summary_auto_embed_iptc is then never looked up, and the message
    // names setting_up_saf_reset in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
