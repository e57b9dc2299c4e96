/*
 * Holds direct references to one inflated result-row layout: its root LinearLayout and six
 * TextViews, so a caller can fill a row without repeated lookups. Both inflate overloads end in
 * bind. bind resolves each child view in a fixed order and builds the holder only when all six are
 * found. Otherwise it throws a NullPointerException naming the first absent id. Every field is
 * final, so a holder keeps the views it was bound to.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class QrCodeReadingResultListItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView qrResultListRowItemDescription;

  @NonNull
  public final TextView qrResultListRowItemDeviceName;

  @NonNull
  public final TextView qrResultListRowItemNo;

  @NonNull
  public final TextView qrResultListRowItemSerialNumber;

  @NonNull
  public final TextView qrResultListRowItemWifiMacAddress;

  @NonNull
  public final TextView qrResultListRowItemWiredMacAddress;

  /**
   * Private so that instances come only from bind, which has already checked that all six views
   * exist.
   */
  private QrCodeReadingResultListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView qrResultListRowItemDescription, @NonNull TextView qrResultListRowItemDeviceName,
      @NonNull TextView qrResultListRowItemNo, @NonNull TextView qrResultListRowItemSerialNumber,
      @NonNull TextView qrResultListRowItemWifiMacAddress,
      @NonNull TextView qrResultListRowItemWiredMacAddress) {
    this.rootView = rootView;
    this.qrResultListRowItemDescription = qrResultListRowItemDescription;
    this.qrResultListRowItemDeviceName = qrResultListRowItemDeviceName;
    this.qrResultListRowItemNo = qrResultListRowItemNo;
    this.qrResultListRowItemSerialNumber = qrResultListRowItemSerialNumber;
    this.qrResultListRowItemWifiMacAddress = qrResultListRowItemWifiMacAddress;
    this.qrResultListRowItemWiredMacAddress = qrResultListRowItemWiredMacAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeReadingResultListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeReadingResultListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false while still supplying parent lets the inflater build layout params for that
    // parent, yet it returns the inflated row itself rather than parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.qr_code_reading_result_list_item, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeReadingResultListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.qr_result_list_row_item_description;
      // findChildViewById searches the children of rootView, not rootView itself, so every id here
      // must belong to a descendant.
      TextView qrResultListRowItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemDescription == null) {
        break missingId;
      }

      // id is set before each lookup so that a failed lookup leaves it naming that view. If the
      // device-name view is missing, the block is left at this check and the four later ids are
      // never examined.
      id = R.id.qr_result_list_row_item_device_name;
      TextView qrResultListRowItemDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemDeviceName == null) {
        break missingId;
      }

      id = R.id.qr_result_list_row_item_no;
      TextView qrResultListRowItemNo = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemNo == null) {
        break missingId;
      }

      id = R.id.qr_result_list_row_item_serial_number;
      TextView qrResultListRowItemSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemSerialNumber == null) {
        break missingId;
      }

      id = R.id.qr_result_list_row_item_wifi_mac_address;
      TextView qrResultListRowItemWifiMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemWifiMacAddress == null) {
        break missingId;
      }

      id = R.id.qr_result_list_row_item_wired_mac_address;
      TextView qrResultListRowItemWiredMacAddress = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListRowItemWiredMacAddress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new QrCodeReadingResultListItemBinding((LinearLayout) rootView,
          qrResultListRowItemDescription, qrResultListRowItemDeviceName, qrResultListRowItemNo,
          qrResultListRowItemSerialNumber, qrResultListRowItemWifiMacAddress,
          qrResultListRowItemWiredMacAddress);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so if only the third lookup fails, the message ends with
    // id/qr_result_list_row_item_no.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
