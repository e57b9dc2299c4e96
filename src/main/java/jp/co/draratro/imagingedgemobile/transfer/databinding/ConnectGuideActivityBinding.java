/*
 * Binds connect_guide_activity, a ScrollView root holding a close TextView and an included
 * connect_guide_item block. bind first looks up the close text, then finds the included block's
 * root and passes it to ConnectGuideItemBinding.bind, so one call yields both levels. The inflate
 * overloads only build the tree and delegate to bind.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ConnectGuideActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView closeConnectGuide;

  /**
   * The included block's views are reached through this object, e.g.
   * connectGuideItem.connectTypeWired, not as fields of this class.
   */
  @NonNull
  public final ConnectGuideItemBinding connectGuideItem;

  private ConnectGuideActivityBinding(@NonNull ScrollView rootView,
      @NonNull TextView closeConnectGuide, @NonNull ConnectGuideItemBinding connectGuideItem) {
    this.rootView = rootView;
    this.closeConnectGuide = closeConnectGuide;
    this.connectGuideItem = connectGuideItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root proper layout params; attaching is done separately below
    // so that inflate returns the ScrollView root that bind casts.
    View root = inflater.inflate(R.layout.connect_guide_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectGuideActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the message names
      // close_connect_guide.
      id = R.id.close_connect_guide;
      TextView closeConnectGuide = ViewBindings.findChildViewById(rootView, id);
      if (closeConnectGuide == null) {
        break missingId;
      }

      id = R.id.connect_guide_item;
      View connectGuideItem = ViewBindings.findChildViewById(rootView, id);
      if (connectGuideItem == null) {
        break missingId;
      }
      // This nested bind checks its own nine views and throws its own NullPointerException naming
      // the first one missing. That exception is not caught here and goes straight to the caller.
      ConnectGuideItemBinding binding_connectGuideItem = ConnectGuideItemBinding.bind(connectGuideItem);

      // The cast requires a ScrollView root, otherwise ClassCastException.
      return new ConnectGuideActivityBinding((ScrollView) rootView, closeConnectGuide,
          binding_connectGuideItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
