/*
 * Binds the access_point_list_activity layout to typed fields: a RecyclerView, two LinearLayouts,
 * two TextViews, and a nested binding for an included section. inflate feeds the new root into
 * bind. bind looks up each ID in order, delegates the included section to
 * ApListNoViewBinding.bind, and throws naming the first ID that is absent. On success, all fields
 * point into one RelativeLayout tree.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AccessPointListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView apResultRecyclerView;

  @NonNull
  public final LinearLayout linearOtherSsid;

  @NonNull
  public final LinearLayout linearXperiaWifiSetting;

  @NonNull
  public final TextView textOtherSsid;

  /**
   * Holds a binding for a nested layout rather than a single view; that layout's own views are
   * reached through this binding's fields.
   */
  @NonNull
  public final ApListNoViewBinding viewNoApList;

  @NonNull
  public final TextView xperiaWifiSettingText;

  private AccessPointListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView apResultRecyclerView, @NonNull LinearLayout linearOtherSsid,
      @NonNull LinearLayout linearXperiaWifiSetting, @NonNull TextView textOtherSsid,
      @NonNull ApListNoViewBinding viewNoApList, @NonNull TextView xperiaWifiSettingText) {
    this.rootView = rootView;
    this.apResultRecyclerView = apResultRecyclerView;
    this.linearOtherSsid = linearOtherSsid;
    this.linearXperiaWifiSetting = linearXperiaWifiSetting;
    this.textOtherSsid = textOtherSsid;
    this.viewNoApList = viewNoApList;
    this.xperiaWifiSettingText = xperiaWifiSettingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessPointListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root without a parent or attachment; the caller must put getRoot() on screen
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessPointListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so bind receives the layout's RelativeLayout root; attachToParent
    // true additionally requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.access_point_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessPointListActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // A failed lookup leaves the block with id naming that view, so the error below reports the
    // first gap in this fixed lookup order.
    missingId: {
      id = R.id.ap_result_recycler_view;
      RecyclerView apResultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (apResultRecyclerView == null) {
        break missingId;
      }

      id = R.id.linear_other_ssid;
      LinearLayout linearOtherSsid = ViewBindings.findChildViewById(rootView, id);
      if (linearOtherSsid == null) {
        break missingId;
      }

      id = R.id.linear_xperia_wifi_setting;
      LinearLayout linearXperiaWifiSetting = ViewBindings.findChildViewById(rootView, id);
      if (linearXperiaWifiSetting == null) {
        break missingId;
      }

      id = R.id.text_other_ssid;
      TextView textOtherSsid = ViewBindings.findChildViewById(rootView, id);
      if (textOtherSsid == null) {
        break missingId;
      }

      id = R.id.view_no_ap_list;
      // Fetched as a plain View because only its presence is checked here; its typed children are
      // resolved by the nested bind.
      View viewNoApList = ViewBindings.findChildViewById(rootView, id);
      if (viewNoApList == null) {
        break missingId;
      }
      // The nested bind runs before the final lookup, so anything it throws propagates from here
      // unchanged, and the xperia_Wifi_setting_text check is never reached. If that later lookup
      // fails instead, the nested binding just built is discarded.
      ApListNoViewBinding binding_viewNoApList = ApListNoViewBinding.bind(viewNoApList);

      id = R.id.xperia_Wifi_setting_text;
      TextView xperiaWifiSettingText = ViewBindings.findChildViewById(rootView, id);
      if (xperiaWifiSettingText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout, otherwise ClassCastException is
      // thrown here.
      return new AccessPointListActivityBinding((RelativeLayout) rootView, apResultRecyclerView,
          linearOtherSsid, linearXperiaWifiSetting, textOtherSsid, binding_viewNoApList,
          xperiaWifiSettingText);
    }
    // Only reached by a break; the message carries the resource name of the ID that was being
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
