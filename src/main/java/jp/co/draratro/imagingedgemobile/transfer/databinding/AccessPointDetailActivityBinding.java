/*
 * Binds the access_point_detail_activity layout, a ScrollView holding five EditText fields and one
 * Spinner, to typed fields. Each inflate overload inflates the layout and hands the root to bind.
 * bind resolves each view by ID in a fixed order and either returns a fully populated instance or
 * throws naming the first ID it could not find. Fields are final and are set once by the private
 * constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AccessPointDetailActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ScrollView, so a caller can use scroll methods without casting.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText apDetailDefaultGatewayField;

  @NonNull
  public final EditText apDetailIpAddressField;

  @NonNull
  public final Spinner apDetailIpAddressSettingSpinner;

  @NonNull
  public final EditText apDetailPrimaryDnsServerField;

  @NonNull
  public final EditText apDetailSecondaryDnsServerField;

  @NonNull
  public final EditText apDetailSubnetMaskField;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is ever null.
   */
  private AccessPointDetailActivityBinding(@NonNull ScrollView rootView,
      @NonNull EditText apDetailDefaultGatewayField, @NonNull EditText apDetailIpAddressField,
      @NonNull Spinner apDetailIpAddressSettingSpinner,
      @NonNull EditText apDetailPrimaryDnsServerField,
      @NonNull EditText apDetailSecondaryDnsServerField, @NonNull EditText apDetailSubnetMaskField) {
    this.rootView = rootView;
    this.apDetailDefaultGatewayField = apDetailDefaultGatewayField;
    this.apDetailIpAddressField = apDetailIpAddressField;
    this.apDetailIpAddressSettingSpinner = apDetailIpAddressSettingSpinner;
    this.apDetailPrimaryDnsServerField = apDetailPrimaryDnsServerField;
    this.apDetailSecondaryDnsServerField = apDetailSecondaryDnsServerField;
    this.apDetailSubnetMaskField = apDetailSubnetMaskField;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessPointDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching; the caller adds getRoot() to a
    // window or container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessPointDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout's ScrollView root and not the parent;
    // when requested, attaching happens explicitly on the next lines.
    View root = inflater.inflate(R.layout.access_point_detail_activity, parent, false);
    // parent must be non-null when attachToParent is true, or addView cannot be called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessPointDetailActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Each break jumps past the return to the throw with id set to the lookup that failed. For
    // example, if only the IP address field is missing, the gateway lookup succeeds, the second
    // lookup breaks with id equal to ap_detail_ip_address_field, and the remaining four lookups
    // never run.
    missingId: {
      id = R.id.ap_detail_default_gateway_field;
      EditText apDetailDefaultGatewayField = ViewBindings.findChildViewById(rootView, id);
      if (apDetailDefaultGatewayField == null) {
        break missingId;
      }

      id = R.id.ap_detail_ip_address_field;
      EditText apDetailIpAddressField = ViewBindings.findChildViewById(rootView, id);
      if (apDetailIpAddressField == null) {
        break missingId;
      }

      id = R.id.ap_detail_ip_address_setting_spinner;
      Spinner apDetailIpAddressSettingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (apDetailIpAddressSettingSpinner == null) {
        break missingId;
      }

      id = R.id.ap_detail_primary_dns_server_field;
      EditText apDetailPrimaryDnsServerField = ViewBindings.findChildViewById(rootView, id);
      if (apDetailPrimaryDnsServerField == null) {
        break missingId;
      }

      id = R.id.ap_detail_secondary_dns_server_field;
      EditText apDetailSecondaryDnsServerField = ViewBindings.findChildViewById(rootView, id);
      if (apDetailSecondaryDnsServerField == null) {
        break missingId;
      }

      id = R.id.ap_detail_subnet_mask_field;
      EditText apDetailSubnetMaskField = ViewBindings.findChildViewById(rootView, id);
      if (apDetailSubnetMaskField == null) {
        break missingId;
      }

      // Casting rootView assumes the layout's root element is a ScrollView; any other root type
      // throws ClassCastException here.
      return new AccessPointDetailActivityBinding((ScrollView) rootView,
          apDetailDefaultGatewayField, apDetailIpAddressField, apDetailIpAddressSettingSpinner,
          apDetailPrimaryDnsServerField, apDetailSecondaryDnsServerField, apDetailSubnetMaskField);
    }
    // getResourceName converts the ID kept in id into its resource name, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
