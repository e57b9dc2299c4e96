/*
 * Binds connect_guide_done_activity, a RelativeLayout root, to an object holding two TextViews and
 * a Button. bind checks body_text, ftp_addition and setting_done_btn in that order and stops at
 * the first absent one, throwing NullPointerException with its resource name. On success every
 * field is non-null.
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

public final class ConnectGuideDoneActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bodyText;

  @NonNull
  public final TextView ftpAddition;

  @NonNull
  public final Button settingDoneBtn;

  private ConnectGuideDoneActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bodyText, @NonNull TextView ftpAddition, @NonNull Button settingDoneBtn) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.ftpAddition = ftpAddition;
    this.settingDoneBtn = settingDoneBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectGuideDoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectGuideDoneActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; inflate must return the RelativeLayout root itself
    // for bind's cast to hold.
    View root = inflater.inflate(R.layout.connect_guide_done_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectGuideDoneActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.body_text;
      // The lookup result takes the type of the variable it is assigned to, so a view with this id
      // that is not a TextView fails with ClassCastException instead of being reported as missing.
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.ftp_addition;
      TextView ftpAddition = ViewBindings.findChildViewById(rootView, id);
      if (ftpAddition == null) {
        break missingId;
      }

      id = R.id.setting_done_btn;
      // The view under setting_done_btn must be a Button or a subclass of it.
      Button settingDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingDoneBtn == null) {
        break missingId;
      }

      // Example: if only ftp_addition is absent, bodyText is found, id becomes R.id.ftp_addition,
      // the break skips this line and the message names ftp_addition; setting_done_btn is never
      // looked up.
      return new ConnectGuideDoneActivityBinding((RelativeLayout) rootView, bodyText, ftpAddition,
          settingDoneBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
