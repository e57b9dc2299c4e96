/*
 * Binds one ftp_setting_list_item row: a LinearLayout root with host and name text, a menu
 * container and a selection image. inflate passes through to bind, which checks the four ids in
 * order and throws a NullPointerException naming the first one missing, so a binding never holds a
 * null view.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class FtpSettingListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ホスト
   */
  @NonNull
  public final TextView host;

  /**
   * Held as a LinearLayout, so the view at this id in the layout must be a LinearLayout or a
   * subclass, or bind throws a ClassCastException.
   */
  @NonNull
  public final LinearLayout menu;

  /**
   * 名前
   */
  @NonNull
  public final TextView name;

  /**
   * 選択状態
   */
  @NonNull
  public final ImageView selected;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private FtpSettingListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView host,
      @NonNull LinearLayout menu, @NonNull TextView name, @NonNull ImageView selected) {
    this.rootView = rootView;
    this.host = host;
    this.menu = menu;
    this.name = name;
    this.selected = selected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpSettingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpSettingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the row's own root is returned, then adds it only on
    // request. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ftp_setting_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpSettingListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // A break leaves id holding the failed lookup's id, which the code after the block turns into
    // the error message.
    missingId: {
      id = R.id.host;
      TextView host = ViewBindings.findChildViewById(rootView, id);
      if (host == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws even though all four lookups
      // passed.
      return new FtpSettingListItemBinding((LinearLayout) rootView, host, menu, name, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
