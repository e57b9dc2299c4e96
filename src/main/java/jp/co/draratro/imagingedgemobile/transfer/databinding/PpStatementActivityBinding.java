/*
 * Wraps the pp_statement_activity layout, giving typed access to its root LinearLayout, a WebView
 * and a ProgressBar. Inflation always happens detached inside inflate, and bind then resolves the
 * two children by id, WebView first, before the private constructor stores them.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class PpStatementActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView webViewPp;

  /**
   * Resolved second, so when both children are absent the error names web_view_pp instead.
   */
  @NonNull
  public final ProgressBar webViewPpProgressBar;

  private PpStatementActivityBinding(@NonNull LinearLayout rootView, @NonNull WebView webViewPp,
      @NonNull ProgressBar webViewPpProgressBar) {
    this.rootView = rootView;
    this.webViewPp = webViewPp;
    this.webViewPpProgressBar = webViewPpProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PpStatementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root is neither attached nor given
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PpStatementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pp_statement_activity, parent, false);
    // Only the attach step touches parent, so parent may be null when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PpStatementActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.web_view_pp;
      WebView webViewPp = ViewBindings.findChildViewById(rootView, id);
      if (webViewPp == null) {
        break missingId;
      }

      id = R.id.web_view_pp_progress_bar;
      ProgressBar webViewPpProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (webViewPpProgressBar == null) {
        break missingId;
      }

      // Both views are known non-null here; the root must be a LinearLayout for the cast to
      // succeed.
      return new PpStatementActivityBinding((LinearLayout) rootView, webViewPp,
          webViewPpProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
