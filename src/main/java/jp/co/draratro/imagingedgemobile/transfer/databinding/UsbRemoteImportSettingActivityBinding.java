/*
 * Binds the usb_remote_import_setting_activity layout: under a ScrollView root it exposes twelve
 * views, namely six RadioButtons, two RadioGroups, two CheckBoxes, a LinearLayout and a TextView.
 * The inflate overloads inflate the layout detached, optionally add it to a parent and pass it to
 * bind. bind resolves the twelve ids in the order the fields are declared and builds the binding
 * only when every one is found. The first id it fails to find ends the search and is named in the
 * thrown NullPointerException.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class UsbRemoteImportSettingActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * One of six RadioButton fields; the binding records no grouping, so which RadioGroup each
   * button sits in is set by the layout alone.
   */
  @NonNull
  public final RadioButton import24hButton;

  @NonNull
  public final RadioButton import3hButton;

  @NonNull
  public final RadioButton import6hButton;

  @NonNull
  public final RadioButton importAllButton;

  @NonNull
  public final LinearLayout linearImport;

  @NonNull
  public final RadioGroup selectionGroup;

  @NonNull
  public final RadioButton usbImportFilterAll;

  @NonNull
  public final RadioGroup usbImportFilterGroup;

  @NonNull
  public final CheckBox usbImportFilterJpeg;

  @NonNull
  public final RadioButton usbImportFilterProtected;

  @NonNull
  public final CheckBox usbImportFilterRaw;

  @NonNull
  public final TextView usbRemortImportInstraction;

  /**
   * Private, so instances come only from bind, where every argument has passed a null check.
   */
  private UsbRemoteImportSettingActivityBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton import24hButton, @NonNull RadioButton import3hButton,
      @NonNull RadioButton import6hButton, @NonNull RadioButton importAllButton,
      @NonNull LinearLayout linearImport, @NonNull RadioGroup selectionGroup,
      @NonNull RadioButton usbImportFilterAll, @NonNull RadioGroup usbImportFilterGroup,
      @NonNull CheckBox usbImportFilterJpeg, @NonNull RadioButton usbImportFilterProtected,
      @NonNull CheckBox usbImportFilterRaw, @NonNull TextView usbRemortImportInstraction) {
    this.rootView = rootView;
    this.import24hButton = import24hButton;
    this.import3hButton = import3hButton;
    this.import6hButton = import6hButton;
    this.importAllButton = importAllButton;
    this.linearImport = linearImport;
    this.selectionGroup = selectionGroup;
    this.usbImportFilterAll = usbImportFilterAll;
    this.usbImportFilterGroup = usbImportFilterGroup;
    this.usbImportFilterJpeg = usbImportFilterJpeg;
    this.usbImportFilterProtected = usbImportFilterProtected;
    this.usbImportFilterRaw = usbImportFilterRaw;
    this.usbRemortImportInstraction = usbRemortImportInstraction;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UsbRemoteImportSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent, so the root gets no layout parameters derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UsbRemoteImportSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; a given parent is used for layout parameters, and attachToParent alone
    // decides whether addView runs.
    View view = inflater.inflate(R.layout.usb_remote_import_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static UsbRemoteImportSettingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each of the twelve steps sets id before its search, so the throw below names the view that
    // broke the chain; views after the first miss are never searched.
    missingId: {
      id = R.id.import_24h_button;
      RadioButton import24hButton = ViewBindings.findChildViewById(rootView, id);
      if (import24hButton == null) {
        break missingId;
      }

      id = R.id.import_3h_button;
      RadioButton import3hButton = ViewBindings.findChildViewById(rootView, id);
      if (import3hButton == null) {
        break missingId;
      }

      id = R.id.import_6h_button;
      RadioButton import6hButton = ViewBindings.findChildViewById(rootView, id);
      if (import6hButton == null) {
        break missingId;
      }

      id = R.id.import_all_button;
      RadioButton importAllButton = ViewBindings.findChildViewById(rootView, id);
      if (importAllButton == null) {
        break missingId;
      }

      id = R.id.linear_import;
      LinearLayout linearImport = ViewBindings.findChildViewById(rootView, id);
      if (linearImport == null) {
        break missingId;
      }

      id = R.id.selection_group;
      RadioGroup selectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectionGroup == null) {
        break missingId;
      }

      id = R.id.usb_import_filter_all;
      RadioButton usbImportFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (usbImportFilterAll == null) {
        break missingId;
      }

      id = R.id.usb_import_filter_group;
      RadioGroup usbImportFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (usbImportFilterGroup == null) {
        break missingId;
      }

      id = R.id.usb_import_filter_jpeg;
      CheckBox usbImportFilterJpeg = ViewBindings.findChildViewById(rootView, id);
      if (usbImportFilterJpeg == null) {
        break missingId;
      }

      id = R.id.usb_import_filter_protected;
      RadioButton usbImportFilterProtected = ViewBindings.findChildViewById(rootView, id);
      if (usbImportFilterProtected == null) {
        break missingId;
      }

      id = R.id.usb_import_filter_raw;
      CheckBox usbImportFilterRaw = ViewBindings.findChildViewById(rootView, id);
      if (usbImportFilterRaw == null) {
        break missingId;
      }

      id = R.id.usb_remort_import_instraction;
      TextView usbRemortImportInstraction = ViewBindings.findChildViewById(rootView, id);
      if (usbRemortImportInstraction == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the argument order must match the
      // constructor's, since six arguments share the RadioButton type and a swap among them would
      // still compile.
      return new UsbRemoteImportSettingActivityBinding((ScrollView) rootView, import24hButton,
          import3hButton, import6hButton, importAllButton, linearImport, selectionGroup,
          usbImportFilterAll, usbImportFilterGroup, usbImportFilterJpeg, usbImportFilterProtected,
          usbImportFilterRaw, usbRemortImportInstraction);
    }
    // For example, if usb_import_filter_raw is missing, ten lookups have already passed and the
    // message ends in :id/usb_import_filter_raw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
