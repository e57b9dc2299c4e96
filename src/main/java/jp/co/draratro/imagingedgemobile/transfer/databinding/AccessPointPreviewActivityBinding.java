/*
 * Binds the access_point_preview_activity layout to typed fields: nine TextViews, a Button and an
 * inner LinearLayout, all under a LinearLayout root. inflate creates the view tree and passes its
 * root to bind. bind resolves each of the eleven IDs in a fixed order and either constructs an
 * instance holding every view or throws an exception naming the first missing ID. Callers then
 * read and write the views through the public final fields and use getRoot to place the tree.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AccessPointPreviewActivityBinding implements ViewBinding {
  /**
   * Private and returned through getRoot, whose return type is narrowed from View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView apPreviewDefaultGatewayText;

  @NonNull
  public final TextView apPreviewDeviceText;

  @NonNull
  public final TextView apPreviewIpAddressText;

  @NonNull
  public final TextView apPreviewIpSettingText;

  @NonNull
  public final TextView apPreviewPasswordText;

  @NonNull
  public final TextView apPreviewPrimaryDnsText;

  @NonNull
  public final TextView apPreviewSecondaryDnsText;

  @NonNull
  public final TextView apPreviewSsidText;

  @NonNull
  public final TextView apPreviewSubnetMaskText;

  @NonNull
  public final Button apPreviewWriteSettingsButton;

  @NonNull
  public final LinearLayout manualSettingLayout;

  private AccessPointPreviewActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView apPreviewDefaultGatewayText, @NonNull TextView apPreviewDeviceText,
      @NonNull TextView apPreviewIpAddressText, @NonNull TextView apPreviewIpSettingText,
      @NonNull TextView apPreviewPasswordText, @NonNull TextView apPreviewPrimaryDnsText,
      @NonNull TextView apPreviewSecondaryDnsText, @NonNull TextView apPreviewSsidText,
      @NonNull TextView apPreviewSubnetMaskText, @NonNull Button apPreviewWriteSettingsButton,
      @NonNull LinearLayout manualSettingLayout) {
    this.rootView = rootView;
    this.apPreviewDefaultGatewayText = apPreviewDefaultGatewayText;
    this.apPreviewDeviceText = apPreviewDeviceText;
    this.apPreviewIpAddressText = apPreviewIpAddressText;
    this.apPreviewIpSettingText = apPreviewIpSettingText;
    this.apPreviewPasswordText = apPreviewPasswordText;
    this.apPreviewPrimaryDnsText = apPreviewPrimaryDnsText;
    this.apPreviewSecondaryDnsText = apPreviewSecondaryDnsText;
    this.apPreviewSsidText = apPreviewSsidText;
    this.apPreviewSubnetMaskText = apPreviewSubnetMaskText;
    this.apPreviewWriteSettingsButton = apPreviewWriteSettingsButton;
    this.manualSettingLayout = manualSettingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessPointPreviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root has no parent layout params until
    // the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessPointPreviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to inflate, which keeps the returned view the layout's own
    // LinearLayout root. Forwarding true would return the parent, and bind would then search and
    // cast the wrong view.
    View root = inflater.inflate(R.layout.access_point_preview_activity, parent, false);
    // When true, parent must be non-null; the view is added explicitly after inflation, and the
    // binding still wraps the new root rather than the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessPointPreviewActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each lookup stores its ID in id before searching, so a break carries the exact failing ID to
    // the throw. For example, if the write-settings button is missing, the first nine text lookups
    // succeed, the tenth breaks with id equal to ap_preview_write_settings_button, and
    // manual_setting_layout is never searched.
    missingId: {
      id = R.id.ap_preview_default_gateway_text;
      TextView apPreviewDefaultGatewayText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewDefaultGatewayText == null) {
        break missingId;
      }

      id = R.id.ap_preview_device_text;
      TextView apPreviewDeviceText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewDeviceText == null) {
        break missingId;
      }

      id = R.id.ap_preview_ip_address_text;
      TextView apPreviewIpAddressText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewIpAddressText == null) {
        break missingId;
      }

      id = R.id.ap_preview_ip_setting_text;
      TextView apPreviewIpSettingText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewIpSettingText == null) {
        break missingId;
      }

      id = R.id.ap_preview_password_text;
      TextView apPreviewPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewPasswordText == null) {
        break missingId;
      }

      id = R.id.ap_preview_primary_dns_text;
      TextView apPreviewPrimaryDnsText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewPrimaryDnsText == null) {
        break missingId;
      }

      id = R.id.ap_preview_secondary_dns_text;
      TextView apPreviewSecondaryDnsText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewSecondaryDnsText == null) {
        break missingId;
      }

      id = R.id.ap_preview_ssid_text;
      TextView apPreviewSsidText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewSsidText == null) {
        break missingId;
      }

      id = R.id.ap_preview_subnet_mask_text;
      TextView apPreviewSubnetMaskText = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewSubnetMaskText == null) {
        break missingId;
      }

      id = R.id.ap_preview_write_settings_button;
      Button apPreviewWriteSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (apPreviewWriteSettingsButton == null) {
        break missingId;
      }

      id = R.id.manual_setting_layout;
      LinearLayout manualSettingLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualSettingLayout == null) {
        break missingId;
      }

      // The cast requires the root element of the layout to be a LinearLayout; any other type
      // raises ClassCastException instead of returning a binding.
      return new AccessPointPreviewActivityBinding((LinearLayout) rootView,
          apPreviewDefaultGatewayText, apPreviewDeviceText, apPreviewIpAddressText,
          apPreviewIpSettingText, apPreviewPasswordText, apPreviewPrimaryDnsText,
          apPreviewSecondaryDnsText, apPreviewSsidText, apPreviewSubnetMaskText,
          apPreviewWriteSettingsButton, manualSettingLayout);
    }
    // Runs only after a break; getResourceName maps the failing numeric ID to its resource name,
    // and the result is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
