/*
 * Wraps the views of the ftp_server_standby_activity layout in one object, with a typed field for
 * each view, so callers can reach them without repeated lookups. Either inflate overload builds
 * the view tree and hands its root to bind. bind can also be called directly on an already
 * inflated view. It looks up fifteen child views by ID in a fixed order. If any lookup returns
 * null, no instance is created and a NullPointerException names the missing resource.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class FtpServerStandbyActivityBinding implements ViewBinding {
  /**
   * Root of the bound tree; it is private, and callers reach it through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;
  /**
   * Each public view field is set once in the constructor from a lookup that bind has already
   * null-checked, so none is null on a built instance.
   */
  @NonNull
  public final TextView detailLinkText;

  @NonNull
  public final TextView ftpSetting;

  @NonNull
  public final TextView helpGuide;

  @NonNull
  public final TextView ipAddress;

  @NonNull
  public final TextView password;

  @NonNull
  public final TextView portNumber;

  @NonNull
  public final TextView standbyStop;

  @NonNull
  public final LinearLayout standbyView;

  @NonNull
  public final ImageView standbyViewClose;

  @NonNull
  public final TextView stateConnecttype;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView stateLabel;

  @NonNull
  public final LinearLayout stateNetworkLayout;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind; the constructor stores the references and does no
   * checks of its own.
   */
  private FtpServerStandbyActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView detailLinkText, @NonNull TextView ftpSetting, @NonNull TextView helpGuide,
      @NonNull TextView ipAddress, @NonNull TextView password, @NonNull TextView portNumber,
      @NonNull TextView standbyStop, @NonNull LinearLayout standbyView,
      @NonNull ImageView standbyViewClose, @NonNull TextView stateConnecttype,
      @NonNull ImageView stateIcon, @NonNull TextView stateLabel,
      @NonNull LinearLayout stateNetworkLayout, @NonNull TextView statusText,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.detailLinkText = detailLinkText;
    this.ftpSetting = ftpSetting;
    this.helpGuide = helpGuide;
    this.ipAddress = ipAddress;
    this.password = password;
    this.portNumber = portNumber;
    this.standbyStop = standbyStop;
    this.standbyView = standbyView;
    this.standbyViewClose = standbyViewClose;
    this.stateConnecttype = stateConnecttype;
    this.stateIcon = stateIcon;
    this.stateLabel = stateLabel;
    this.stateNetworkLayout = stateNetworkLayout;
    this.statusText = statusText;
    this.userName = userName;
  }

  /**
   * Returns the same view that was passed to bind, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the root's layout_ attributes against a container,
   * and nothing is attached.
   */
  @NonNull
  public static FtpServerStandbyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and then adds the root itself when asked. This way the
   * View handed to bind is the layout's own root, not the parent that an attaching inflate would
   * return, and bind needs that root to cast it to RelativeLayout.
   */
  @NonNull
  public static FtpServerStandbyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ftp_server_standby_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in field order and stops at the first missing one. For example, if
   * ftp_setting is absent, detail_link_text has already been found, id still holds
   * R.id.ftp_setting when the block is left, and the later IDs are never checked.
   */
  @NonNull
  public static FtpServerStandbyActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by resource name.
    int id;
    // Every break in this labeled block skips the return and falls through to the error path, so
    // reaching the code after the block means one lookup failed and id names it.
    missingId: {
      id = R.id.detail_link_text;
      TextView detailLinkText = ViewBindings.findChildViewById(rootView, id);
      if (detailLinkText == null) {
        break missingId;
      }

      id = R.id.ftp_setting;
      TextView ftpSetting = ViewBindings.findChildViewById(rootView, id);
      if (ftpSetting == null) {
        break missingId;
      }

      id = R.id.help_guide;
      TextView helpGuide = ViewBindings.findChildViewById(rootView, id);
      if (helpGuide == null) {
        break missingId;
      }

      id = R.id.ipAddress;
      TextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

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

      id = R.id.standbyStop;
      TextView standbyStop = ViewBindings.findChildViewById(rootView, id);
      if (standbyStop == null) {
        break missingId;
      }

      id = R.id.standbyView;
      LinearLayout standbyView = ViewBindings.findChildViewById(rootView, id);
      if (standbyView == null) {
        break missingId;
      }

      id = R.id.standbyViewClose;
      ImageView standbyViewClose = ViewBindings.findChildViewById(rootView, id);
      if (standbyViewClose == null) {
        break missingId;
      }

      id = R.id.state_connecttype;
      TextView stateConnecttype = ViewBindings.findChildViewById(rootView, id);
      if (stateConnecttype == null) {
        break missingId;
      }

      id = R.id.state_icon;
      ImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.state_label;
      TextView stateLabel = ViewBindings.findChildViewById(rootView, id);
      if (stateLabel == null) {
        break missingId;
      }

      id = R.id.state_network_layout;
      LinearLayout stateNetworkLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateNetworkLayout == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.userName;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires the passed view to be a RelativeLayout; any other type throws
      // ClassCastException here, even after all lookups succeed.
      return new FtpServerStandbyActivityBinding((RelativeLayout) rootView, detailLinkText,
          ftpSetting, helpGuide, ipAddress, password, portNumber, standbyStop, standbyView,
          standbyViewClose, stateConnecttype, stateIcon, stateLabel, stateNetworkLayout, statusText,
          userName);
    }
    // getResourceName turns the int ID into its package:type/entry form, so the message reads as a
    // layout name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
