/*
 * Connects the auto_upload_setting_activity layout to typed fields. inflate builds the view tree
 * and passes it to bind, which finds each required view by id, wraps the FTP-setting child in its
 * own binding, and only then constructs the holder. When an id is absent, the lookup stops there
 * and a NullPointerException names that id, so a caller gets either every field filled or no
 * object at all.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AutoUploadSettingActivityBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it so the caller can place the whole tree on
   * screen.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding built from the view found under auto_upload_ftp_setting, so that section's own
   * views are reached through it instead of through this class.
   */
  @NonNull
  public final FtpSettingSelectionDialogBinding autoUploadFtpSetting;

  @NonNull
  public final Switch autoUploadSwitch;

  @NonNull
  public final ConstraintLayout autoUploadSwitchBox;

  private AutoUploadSettingActivityBinding(@NonNull LinearLayout rootView,
      @NonNull FtpSettingSelectionDialogBinding autoUploadFtpSetting,
      @NonNull Switch autoUploadSwitch, @NonNull ConstraintLayout autoUploadSwitchBox) {
    this.rootView = rootView;
    this.autoUploadFtpSetting = autoUploadFtpSetting;
    this.autoUploadSwitch = autoUploadSwitch;
    this.autoUploadSwitchBox = autoUploadSwitchBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoUploadSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoUploadSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent's layout params
    // without adding the view; the add happens below only on request, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.auto_upload_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoUploadSettingActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.auto_upload_ftp_setting;
      View autoUploadFtpSetting = ViewBindings.findChildViewById(rootView, id);
      if (autoUploadFtpSetting == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates from here, before the switch lookups run.
      FtpSettingSelectionDialogBinding binding_autoUploadFtpSetting = FtpSettingSelectionDialogBinding.bind(autoUploadFtpSetting);

      id = R.id.auto_upload_switch;
      Switch autoUploadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoUploadSwitch == null) {
        break missingId;
      }

      id = R.id.auto_upload_switch_box;
      ConstraintLayout autoUploadSwitchBox = ViewBindings.findChildViewById(rootView, id);
      if (autoUploadSwitchBox == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new AutoUploadSettingActivityBinding((LinearLayout) rootView,
          binding_autoUploadFtpSetting, autoUploadSwitch, autoUploadSwitchBox);
    }
    // Reached only through a break, with id still holding the first id not found, e.g.
    // auto_upload_switch when the FTP section exists but the switch does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
