/*
 * Binds six TextViews of the ftp_transport_guide_4 layout to fields under a ScrollView root. The
 * inflate methods pass their inflated root to bind, which checks the ids ipAddress, link_text,
 * password, portNumber, userName and write_setting_text in that order. bind throws naming the
 * first absent id, and otherwise wraps all six views with the root.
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

/**
 * Each field is a plain TextView reference fixed at construction; the binding itself never reads
 * or writes their text.
 */
public final class FtpTransportGuide4Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView ipAddress;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView password;

  @NonNull
  public final TextView portNumber;

  @NonNull
  public final TextView userName;

  @NonNull
  public final TextView writeSettingText;

  /**
   * Private; bind passes the six views in this parameter order once every lookup has succeeded.
   */
  private FtpTransportGuide4Binding(@NonNull ScrollView rootView, @NonNull TextView ipAddress,
      @NonNull TextView linkText, @NonNull TextView password, @NonNull TextView portNumber,
      @NonNull TextView userName, @NonNull TextView writeSettingText) {
    this.rootView = rootView;
    this.ipAddress = ipAddress;
    this.linkText = linkText;
    this.password = password;
    this.portNumber = portNumber;
    this.userName = userName;
    this.writeSettingText = writeSettingText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransportGuide4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransportGuide4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand below; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.ftp_transport_guide_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpTransportGuide4Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each failed lookup leaves this block with id set to the id just tried.
    missingId: {
      id = R.id.ipAddress;
      TextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.link_text;
      TextView linkText = ViewBindings.findChildViewById(rootView, id);
      if (linkText == null) {
        break missingId;
      }

      // If both password and userName are missing, password is checked first and is the one named.
      id = R.id.password;
      TextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.portNumber;
      TextView portNumber = ViewBindings.findChildViewById(rootView, id);
      if (portNumber == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.write_setting_text;
      TextView writeSettingText = ViewBindings.findChildViewById(rootView, id);
      if (writeSettingText == null) {
        break missingId;
      }

      // The root must be a ScrollView, or this cast throws ClassCastException rather than the
      // missing-view exception.
      return new FtpTransportGuide4Binding((ScrollView) rootView, ipAddress, linkText, password,
          portNumber, userName, writeSettingText);
    }
    // Resolves the failing id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
