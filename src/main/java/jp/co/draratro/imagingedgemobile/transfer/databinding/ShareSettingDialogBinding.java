/*
 * Holds typed references to the views of the share_setting_dialog layout, whose root is a
 * ScrollView. Either inflate overload loads the layout and passes its root to bind. bind looks up
 * ten child views by resource ID in a fixed order, and calls the private constructor only when
 * every one is found. A missing child ends the lookup with a NullPointerException naming that ID,
 * so a binding object never exists with a null field.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ShareSettingDialogBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot; it is the same view object that was
   * passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below holds the child view found under its R.id entry in bind, and stays
   * fixed for the binding's lifetime. If the view under that ID has another type, the assignment
   * in bind throws ClassCastException.
   */
  @NonNull
  public final TextView shareSettingFileSize;

  @NonNull
  public final CheckBox shareSettingQualityCheck;

  @NonNull
  public final LinearLayout shareSettingQualitySetting;

  @NonNull
  public final CheckBox shareSettingResizeCheck;

  @NonNull
  public final TextView shareSettingResizeQuality;

  @NonNull
  public final SeekBar shareSettingResizeQualityBar;

  @NonNull
  public final LinearLayout shareSettingResizeSetting;

  @NonNull
  public final EditText shareSettingResizeSize;

  @NonNull
  public final CheckBox shareSettingSendVoiceMemo;

  @NonNull
  public final TextView shareSettingSendVoiceMemoDescription;

  /**
   * Private, so instances come only from bind; it stores the references without checking them,
   * relying on bind having rejected nulls first.
   */
  private ShareSettingDialogBinding(@NonNull ScrollView rootView,
      @NonNull TextView shareSettingFileSize, @NonNull CheckBox shareSettingQualityCheck,
      @NonNull LinearLayout shareSettingQualitySetting, @NonNull CheckBox shareSettingResizeCheck,
      @NonNull TextView shareSettingResizeQuality, @NonNull SeekBar shareSettingResizeQualityBar,
      @NonNull LinearLayout shareSettingResizeSetting, @NonNull EditText shareSettingResizeSize,
      @NonNull CheckBox shareSettingSendVoiceMemo,
      @NonNull TextView shareSettingSendVoiceMemoDescription) {
    this.rootView = rootView;
    this.shareSettingFileSize = shareSettingFileSize;
    this.shareSettingQualityCheck = shareSettingQualityCheck;
    this.shareSettingQualitySetting = shareSettingQualitySetting;
    this.shareSettingResizeCheck = shareSettingResizeCheck;
    this.shareSettingResizeQuality = shareSettingResizeQuality;
    this.shareSettingResizeQualityBar = shareSettingResizeQualityBar;
    this.shareSettingResizeSetting = shareSettingResizeSetting;
    this.shareSettingResizeSize = shareSettingResizeSize;
    this.shareSettingSendVoiceMemo = shareSettingSendVoiceMemo;
    this.shareSettingSendVoiceMemoDescription = shareSettingSendVoiceMemoDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareSettingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // the parent, which is the view bind needs. Attaching is then done separately by addView when
    // requested, while a given parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.share_setting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareSettingDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each step stores the next ID in id before its lookup, so a break out of this block leaves id
    // holding the ID that failed. The order of steps therefore decides what is reported: if both
    // share_setting_resize_check and share_setting_send_voice_memo are missing, the message names
    // share_setting_resize_check, because it is checked fourth and the search stops there.
    missingId: {
      id = R.id.share_setting_file_size;
      TextView shareSettingFileSize = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingFileSize == null) {
        break missingId;
      }

      id = R.id.share_setting_quality_check;
      CheckBox shareSettingQualityCheck = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingQualityCheck == null) {
        break missingId;
      }

      id = R.id.share_setting_quality_setting;
      LinearLayout shareSettingQualitySetting = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingQualitySetting == null) {
        break missingId;
      }

      id = R.id.share_setting_resize_check;
      CheckBox shareSettingResizeCheck = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingResizeCheck == null) {
        break missingId;
      }

      id = R.id.share_setting_resize_quality;
      TextView shareSettingResizeQuality = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingResizeQuality == null) {
        break missingId;
      }

      id = R.id.share_setting_resize_quality_bar;
      SeekBar shareSettingResizeQualityBar = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingResizeQualityBar == null) {
        break missingId;
      }

      id = R.id.share_setting_resize_setting;
      LinearLayout shareSettingResizeSetting = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingResizeSetting == null) {
        break missingId;
      }

      id = R.id.share_setting_resize_size;
      EditText shareSettingResizeSize = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingResizeSize == null) {
        break missingId;
      }

      id = R.id.share_setting_send_voice_memo;
      CheckBox shareSettingSendVoiceMemo = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingSendVoiceMemo == null) {
        break missingId;
      }

      id = R.id.share_setting_send_voice_memo_description;
      TextView shareSettingSendVoiceMemoDescription = ViewBindings.findChildViewById(rootView, id);
      if (shareSettingSendVoiceMemoDescription == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the cast throws ClassCastException if
      // the given root is some other kind of view.
      return new ShareSettingDialogBinding((ScrollView) rootView, shareSettingFileSize,
          shareSettingQualityCheck, shareSettingQualitySetting, shareSettingResizeCheck,
          shareSettingResizeQuality, shareSettingResizeQualityBar, shareSettingResizeSetting,
          shareSettingResizeSize, shareSettingSendVoiceMemo, shareSettingSendVoiceMemoDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
