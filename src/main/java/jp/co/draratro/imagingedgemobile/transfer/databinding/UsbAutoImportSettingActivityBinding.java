/*
 * Binds the usb_auto_import_setting_activity layout, whose root is a RelativeLayout, to two
 * TextViews and two Buttons. inflate loads the layout and passes the root to bind. bind resolves
 * the four children by ID in declaration order. It either throws a NullPointerException naming the
 * first missing one or returns a binding whose fields are all non-null.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbAutoImportSettingActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView autoImportScope;

  @NonNull
  public final TextView autoImportSetting;

  @NonNull
  public final Button usbAutoImportSettingBack;

  @NonNull
  public final Button usbAutoImportSettingDone;

  /**
   * Private and without checks: every instance comes from bind, which has already rejected null
   * views.
   */
  private UsbAutoImportSettingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView autoImportScope, @NonNull TextView autoImportSetting,
      @NonNull Button usbAutoImportSettingBack, @NonNull Button usbAutoImportSettingDone) {
    this.rootView = rootView;
    this.autoImportScope = autoImportScope;
    this.autoImportSetting = autoImportSetting;
    this.usbAutoImportSettingBack = usbAutoImportSettingBack;
    this.usbAutoImportSettingDone = usbAutoImportSettingDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbAutoImportSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbAutoImportSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root that bind expects; addView attaches
    // it afterwards when attachToParent is true.
    View root = inflater.inflate(R.layout.usb_auto_import_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UsbAutoImportSettingActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // If both auto_import_setting and usb_auto_import_setting_done are missing, the message names
    // auto_import_setting, since it is checked second and the block is left at the first failure.
    missingId: {
      id = R.id.auto_import_scope;
      TextView autoImportScope = ViewBindings.findChildViewById(rootView, id);
      if (autoImportScope == null) {
        break missingId;
      }

      id = R.id.auto_import_setting;
      TextView autoImportSetting = ViewBindings.findChildViewById(rootView, id);
      if (autoImportSetting == null) {
        break missingId;
      }

      id = R.id.usb_auto_import_setting_back;
      Button usbAutoImportSettingBack = ViewBindings.findChildViewById(rootView, id);
      if (usbAutoImportSettingBack == null) {
        break missingId;
      }

      id = R.id.usb_auto_import_setting_done;
      Button usbAutoImportSettingDone = ViewBindings.findChildViewById(rootView, id);
      if (usbAutoImportSettingDone == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException
      // here even when all four children exist.
      return new UsbAutoImportSettingActivityBinding((RelativeLayout) rootView, autoImportScope,
          autoImportSetting, usbAutoImportSettingBack, usbAutoImportSettingDone);
    }
    // getResourceName turns the stored integer ID into its resource name, so the message names the
    // ID rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
