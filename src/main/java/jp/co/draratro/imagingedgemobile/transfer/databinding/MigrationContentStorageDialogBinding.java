/*
 * Wraps the migration_content_storage_dialog layout, exposing its root ScrollView, a RadioGroup
 * and two RadioButtons as final fields. The private constructor is reachable only through bind,
 * which both inflate overloads call after inflating, so a caller either gets every view resolved
 * or an exception. The three lookups run in field order, and the first that fails decides which id
 * is reported.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class MigrationContentStorageDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton external;

  @NonNull
  public final RadioButton internal;

  @NonNull
  public final RadioGroup migrationStorageRadioGroup;

  private MigrationContentStorageDialogBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton external, @NonNull RadioButton internal,
      @NonNull RadioGroup migrationStorageRadioGroup) {
    this.rootView = rootView;
    this.external = external;
    this.internal = internal;
    this.migrationStorageRadioGroup = migrationStorageRadioGroup;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static MigrationContentStorageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MigrationContentStorageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs for the
    // ScrollView cast; attachment, if asked for, happens only afterwards.
    View root = inflater.inflate(R.layout.migration_content_storage_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MigrationContentStorageDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.external;
      RadioButton external = ViewBindings.findChildViewById(rootView, id);
      if (external == null) {
        break missingId;
      }

      id = R.id.internal;
      RadioButton internal = ViewBindings.findChildViewById(rootView, id);
      if (internal == null) {
        break missingId;
      }

      id = R.id.migration_storage_radio_group;
      // The group is looked up last, so a layout missing both a button and the group reports the
      // button's id.
      RadioGroup migrationStorageRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (migrationStorageRadioGroup == null) {
        break missingId;
      }

      return new MigrationContentStorageDialogBinding((ScrollView) rootView, external, internal,
          migrationStorageRadioGroup);
    }
    // getResourceName yields "package:type/entry", e.g.
    // "jp.co.draratro.imagingedgemobile.transfer:id/external" when the first check fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
