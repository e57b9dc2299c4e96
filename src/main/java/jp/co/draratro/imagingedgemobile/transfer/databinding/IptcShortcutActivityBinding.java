/*
 * Gives typed access to the iptc_shortcut_activity layout: the LinearLayout root, a description
 * TextView and a FlickLockViewPager. bind looks the two children up by id and returns the binding
 * only when both exist. Otherwise it throws, naming the first missing id.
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
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;

public final class IptcShortcutActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView iptcDescription;

  @NonNull
  public final FlickLockViewPager iptcShortcutViewPager;

  private IptcShortcutActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView iptcDescription, @NonNull FlickLockViewPager iptcShortcutViewPager) {
    this.rootView = rootView;
    this.iptcDescription = iptcDescription;
    this.iptcShortcutViewPager = iptcShortcutViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcShortcutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcShortcutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that parent supplies layout parameters only. When attachToParent is
    // true the view is added afterwards, and parent must not be null.
    View root = inflater.inflate(R.layout.iptc_shortcut_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcShortcutActivityBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id that failed. The pager is
    // looked up second, so it is reported missing only once the description has been found.
    missingId: {
      id = R.id.iptc_description;
      TextView iptcDescription = ViewBindings.findChildViewById(rootView, id);
      if (iptcDescription == null) {
        break missingId;
      }

      id = R.id.iptc_shortcut_view_pager;
      FlickLockViewPager iptcShortcutViewPager = ViewBindings.findChildViewById(rootView, id);
      if (iptcShortcutViewPager == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type fails this cast.
      return new IptcShortcutActivityBinding((LinearLayout) rootView, iptcDescription,
          iptcShortcutViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
