/*
 * Binds connect_guide_item, a LinearLayout root listing connection types, to nine child views:
 * three LinearLayout groups (connectTypeIem, connectTypeWired, connectTypeWireless), one
 * AppCompatTextView title and five value TextViews. It can be inflated on its own, or bound to an
 * included copy whose root is passed to bind, as ConnectGuideActivityBinding does. bind checks the
 * ids in the order listed below and throws NullPointerException naming the first absent one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ConnectGuideItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView connectTypeEthernetValue;

  /**
   * This is a container, not text; the label belonging to it is held separately in
   * connectTypeIemTitle.
   */
  @NonNull
  public final LinearLayout connectTypeIem;

  /**
   * Typed AppCompatTextView rather than TextView, so the layout must supply that class or a
   * subclass under connect_type_iem_title.
   */
  @NonNull
  public final AppCompatTextView connectTypeIemTitle;

  @NonNull
  public final TextView connectTypeMassStorageValue;

  @NonNull
  public final TextView connectTypeRemoteValue;

  @NonNull
  public final TextView connectTypeUsbtetheringValue;

  /**
   * Like connectTypeWireless and connectTypeIem, this is a LinearLayout group whose children are
   * looked up individually, not through this field.
   */
  @NonNull
  public final LinearLayout connectTypeWired;

  @NonNull
  public final LinearLayout connectTypeWireless;

  @NonNull
  public final TextView connectTypeWirelessValue;

  /**
   * Only bind calls this, so all ten references have already been checked non-null when it runs.
   */
  private ConnectGuideItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView connectTypeEthernetValue, @NonNull LinearLayout connectTypeIem,
      @NonNull AppCompatTextView connectTypeIemTitle,
      @NonNull TextView connectTypeMassStorageValue, @NonNull TextView connectTypeRemoteValue,
      @NonNull TextView connectTypeUsbtetheringValue, @NonNull LinearLayout connectTypeWired,
      @NonNull LinearLayout connectTypeWireless, @NonNull TextView connectTypeWirelessValue) {
    this.rootView = rootView;
    this.connectTypeEthernetValue = connectTypeEthernetValue;
    this.connectTypeIem = connectTypeIem;
    this.connectTypeIemTitle = connectTypeIemTitle;
    this.connectTypeMassStorageValue = connectTypeMassStorageValue;
    this.connectTypeRemoteValue = connectTypeRemoteValue;
    this.connectTypeUsbtetheringValue = connectTypeUsbtetheringValue;
    this.connectTypeWired = connectTypeWired;
    this.connectTypeWireless = connectTypeWireless;
    this.connectTypeWirelessValue = connectTypeWirelessValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the LinearLayout root itself must come back for
    // bind's cast.
    View root = inflater.inflate(R.layout.connect_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectGuideItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The first id checked; when several views are absent, the earliest in this sequence is the
      // one reported.
      id = R.id.connect_type_ethernet_value;
      TextView connectTypeEthernetValue = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeEthernetValue == null) {
        break missingId;
      }

      id = R.id.connect_type_iem;
      // Every lookup starts from rootView, not from an enclosing group, so nesting a value view
      // inside one of these groups does not change how it is found.
      LinearLayout connectTypeIem = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeIem == null) {
        break missingId;
      }

      id = R.id.connect_type_iem_title;
      // A view under this id that is a plain TextView rather than an AppCompatTextView fails here
      // with ClassCastException, not with the missing-view message.
      AppCompatTextView connectTypeIemTitle = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeIemTitle == null) {
        break missingId;
      }

      id = R.id.connect_type_mass_storage_value;
      TextView connectTypeMassStorageValue = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeMassStorageValue == null) {
        break missingId;
      }

      id = R.id.connect_type_remote_value;
      TextView connectTypeRemoteValue = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeRemoteValue == null) {
        break missingId;
      }

      id = R.id.connect_type_usbtethering_value;
      TextView connectTypeUsbtetheringValue = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeUsbtetheringValue == null) {
        break missingId;
      }

      id = R.id.connect_type_wired;
      LinearLayout connectTypeWired = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeWired == null) {
        break missingId;
      }

      id = R.id.connect_type_wireless;
      LinearLayout connectTypeWireless = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeWireless == null) {
        break missingId;
      }

      id = R.id.connect_type_wireless_value;
      // This is the last check; reaching the constructor means all nine views were present with
      // matching types.
      TextView connectTypeWirelessValue = ViewBindings.findChildViewById(rootView, id);
      if (connectTypeWirelessValue == null) {
        break missingId;
      }

      // When this binds an included block, that block's root must itself be a LinearLayout, or
      // this cast throws.
      return new ConnectGuideItemBinding((LinearLayout) rootView, connectTypeEthernetValue,
          connectTypeIem, connectTypeIemTitle, connectTypeMassStorageValue, connectTypeRemoteValue,
          connectTypeUsbtetheringValue, connectTypeWired, connectTypeWireless,
          connectTypeWirelessValue);
    }
    // Example: if connect_type_remote_value is absent, the four views before it are found, the
    // message names that id, and the four lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
