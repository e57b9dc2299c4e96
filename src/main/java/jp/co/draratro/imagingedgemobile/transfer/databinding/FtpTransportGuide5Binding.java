/*
 * Binds the link_text TextView of the ftp_transport_guide_5 layout under a ScrollView root, in the
 * same way as FtpTransportGuide3Binding but for a different layout. The inflate methods pass their
 * root to bind, which builds the binding or throws an exception naming link_text.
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

public final class FtpTransportGuide5Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView linkText;

  /**
   * Called only from bind, once link_text has been found.
   */
  private FtpTransportGuide5Binding(@NonNull ScrollView rootView, @NonNull TextView linkText) {
    this.rootView = rootView;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransportGuide5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransportGuide5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the root below; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.ftp_transport_guide_5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing link_text throws with the root already in the parent.
    return bind(root);
  }

  @NonNull
  public static FtpTransportGuide5Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new FtpTransportGuide5Binding((ScrollView) rootView, linkText);
    }
    // The message can only name link_text, the one id looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
