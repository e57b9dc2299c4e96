/*
 * Wraps the oss_license_activity layout, giving typed access to its root LinearLayout and its
 * single WebView. Either inflate overload inflates the layout detached and hands the root to bind,
 * which resolves the WebView by id or throws.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class OssLicenseActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Final and set only by the private constructor, so it stays the same view for the life of the
   * wrapper.
   */
  @NonNull
  public final WebView webViewOss;

  private OssLicenseActivityBinding(@NonNull LinearLayout rootView, @NonNull WebView webViewOss) {
    this.rootView = rootView;
    this.webViewOss = webViewOss;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OssLicenseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OssLicenseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.oss_license_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OssLicenseActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // With one lookup, the reported id can only be web_view_oss.
    missingId: {
      id = R.id.web_view_oss;
      WebView webViewOss = ViewBindings.findChildViewById(rootView, id);
      if (webViewOss == null) {
        break missingId;
      }

      return new OssLicenseActivityBinding((LinearLayout) rootView, webViewOss);
    }
    // getResourceName turns the numeric id into its resource name, so the NullPointerException
    // message names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
