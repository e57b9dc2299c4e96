/*
 * Binds a RadioGroup and two RadioButtons from the ftp_transport_guide_2 layout under a ScrollView
 * root. bind looks up GuideNetSelectRadio, radioTethering and radioWiFi in that order and throws
 * naming the first absent one. Both inflate methods pass their inflated root to bind.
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

public final class FtpTransportGuide2Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Only its presence is checked; bind does not check that the two buttons sit inside this group,
   * since each is searched for from the root.
   */
  @NonNull
  public final RadioGroup GuideNetSelectRadio;

  @NonNull
  public final RadioButton radioTethering;

  @NonNull
  public final RadioButton radioWiFi;

  /**
   * Only bind calls this, once all three lookups have succeeded.
   */
  private FtpTransportGuide2Binding(@NonNull ScrollView rootView,
      @NonNull RadioGroup GuideNetSelectRadio, @NonNull RadioButton radioTethering,
      @NonNull RadioButton radioWiFi) {
    this.rootView = rootView;
    this.GuideNetSelectRadio = GuideNetSelectRadio;
    this.radioTethering = radioTethering;
    this.radioWiFi = radioWiFi;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransportGuide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransportGuide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand; the parent only supplies layout params and must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ftp_transport_guide_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpTransportGuide2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.GuideNetSelectRadio;
      RadioGroup GuideNetSelectRadio = ViewBindings.findChildViewById(rootView, id);
      if (GuideNetSelectRadio == null) {
        break missingId;
      }

      id = R.id.radioTethering;
      RadioButton radioTethering = ViewBindings.findChildViewById(rootView, id);
      if (radioTethering == null) {
        break missingId;
      }

      // If only radioWiFi is absent, the two lookups above succeed and the exception names
      // radioWiFi.
      id = R.id.radioWiFi;
      RadioButton radioWiFi = ViewBindings.findChildViewById(rootView, id);
      if (radioWiFi == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException.
      return new FtpTransportGuide2Binding((ScrollView) rootView, GuideNetSelectRadio,
          radioTethering, radioWiFi);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
