/*
 * Binds the wifi_setting_guide_activity layout, exposing a Button and a TextView by id under a
 * RelativeLayout root. The inflate methods inflate the layout detached, add it to the parent only
 * when asked and call bind. bind looks up both views, the button first, and builds the binding
 * only when both exist.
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

public final class WifiSettingGuideActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button wifiSettingGuideNextBtn;

  @NonNull
  public final TextView wifiSettingGuideWebLink;

  private WifiSettingGuideActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button wifiSettingGuideNextBtn, @NonNull TextView wifiSettingGuideWebLink) {
    this.rootView = rootView;
    this.wifiSettingGuideNextBtn = wifiSettingGuideNextBtn;
    this.wifiSettingGuideWebLink = wifiSettingGuideWebLink;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WifiSettingGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WifiSettingGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; attachToParent alone decides
    // whether the addView below runs.
    View view = inflater.inflate(R.layout.wifi_setting_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WifiSettingGuideActivityBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, on a break, it identifies the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.wifi_setting_guide_next_btn;
      Button wifiSettingGuideNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingGuideNextBtn == null) {
        break missingId;
      }

      id = R.id.wifi_setting_guide_web_link;
      TextView wifiSettingGuideWebLink = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingGuideWebLink == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException after both
      // lookups have passed.
      return new WifiSettingGuideActivityBinding((RelativeLayout) rootView, wifiSettingGuideNextBtn,
          wifiSettingGuideWebLink);
    }
    // If both views are missing, only wifi_setting_guide_next_btn is named, because the block is
    // left at the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
