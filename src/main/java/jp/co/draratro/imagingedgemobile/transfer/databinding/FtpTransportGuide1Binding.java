/*
 * Binds the one TextView of the ftp_transport_guide_1 layout, whose root must be a ScrollView. The
 * inflate methods end in bind, which looks up ftp_import_instraction below the root and either
 * wraps both views in a binding or throws an exception naming that id.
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

public final class FtpTransportGuide1Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView ftpImportInstraction;

  /**
   * Called only from bind, after the single lookup has succeeded.
   */
  private FtpTransportGuide1Binding(@NonNull ScrollView rootView,
      @NonNull TextView ftpImportInstraction) {
    this.rootView = rootView;
    this.ftpImportInstraction = ftpImportInstraction;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransportGuide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransportGuide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches separately; if attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.ftp_transport_guide_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpTransportGuide1Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ftp_import_instraction;
      TextView ftpImportInstraction = ViewBindings.findChildViewById(rootView, id);
      // With only one lookup, this is the only path to the exception below.
      if (ftpImportInstraction == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new FtpTransportGuide1Binding((ScrollView) rootView, ftpImportInstraction);
    }
    // The resource name in the message can only be that of ftp_import_instraction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
