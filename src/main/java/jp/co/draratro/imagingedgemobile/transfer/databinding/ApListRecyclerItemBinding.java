/*
 * Binds one inflated ap_list_recycler_item layout: three ImageViews and a TextView under a
 * ConstraintLayout root, exposed as final fields. The three-argument inflate inflates the layout
 * detached, adds it to the parent only when attachToParent is true, and returns bind's result.
 * bind looks each view up by ID in field order and builds the holder. If any view is missing, it
 * throws a NullPointerException naming the first absent ID.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ApListRecyclerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icWifiCheckPriority;

  @NonNull
  public final ImageView iconWifi;

  @NonNull
  public final ImageView iconWifiLock;

  @NonNull
  public final TextView textSsidName;

  private ApListRecyclerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icWifiCheckPriority, @NonNull ImageView iconWifi,
      @NonNull ImageView iconWifiLock, @NonNull TextView textSsidName) {
    this.rootView = rootView;
    this.icWifiCheckPriority = icWifiCheckPriority;
    this.iconWifi = iconWifi;
    this.iconWifiLock = iconWifiLock;
    this.textSsidName = textSsidName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ApListRecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent drops the root's layout_ size attributes, which changes how the
    // item is measured. When the holder is created for a list container, the three-argument
    // overload with that container as parent keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApListRecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params while attachToRoot stays false. A container that adds
    // child views itself needs attachToParent false here, or the view would end up with two
    // parents.
    View root = inflater.inflate(R.layout.ap_list_recycler_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApListRecyclerItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // id is updated before each lookup. For example, if icon_wifi_lock is absent, the break leaves
    // id on R.id.icon_wifi_lock, and that name appears in the exception.
    missingId: {
      id = R.id.ic_wifi_check_priority;
      ImageView icWifiCheckPriority = ViewBindings.findChildViewById(rootView, id);
      if (icWifiCheckPriority == null) {
        break missingId;
      }

      id = R.id.icon_wifi;
      ImageView iconWifi = ViewBindings.findChildViewById(rootView, id);
      if (iconWifi == null) {
        break missingId;
      }

      id = R.id.icon_wifi_lock;
      ImageView iconWifiLock = ViewBindings.findChildViewById(rootView, id);
      if (iconWifiLock == null) {
        break missingId;
      }

      id = R.id.text_ssid_name;
      TextView textSsidName = ViewBindings.findChildViewById(rootView, id);
      if (textSsidName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ApListRecyclerItemBinding((ConstraintLayout) rootView, icWifiCheckPriority,
          iconWifi, iconWifiLock, textSsidName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
