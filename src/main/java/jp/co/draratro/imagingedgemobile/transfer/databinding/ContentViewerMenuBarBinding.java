/*
 * Binds content_viewer_menu_bar, a LinearLayout root, to four AppCompatButtons and one
 * AppCompatImageButton. It serves both alone through inflate and nested:
 * ContentViewerActivityBinding.bind passes the included menu bar's root here and keeps the result
 * as contentMenuBar. bind checks menu_ftp_btn, menu_img_edit_btn, menu_import_btn, menu_iptc_btn
 * and menu_other_btn in that order and stops at the first absent one.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ContentViewerMenuBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton menuFtpBtn;

  @NonNull
  public final AppCompatButton menuImgEditBtn;

  @NonNull
  public final AppCompatButton menuImportBtn;

  @NonNull
  public final AppCompatButton menuIptcBtn;

  /**
   * The only image button; the view under menu_other_btn must be an AppCompatImageButton, while
   * the four others must be AppCompatButtons.
   */
  @NonNull
  public final AppCompatImageButton menuOtherBtn;

  private ContentViewerMenuBarBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton menuFtpBtn, @NonNull AppCompatButton menuImgEditBtn,
      @NonNull AppCompatButton menuImportBtn, @NonNull AppCompatButton menuIptcBtn,
      @NonNull AppCompatImageButton menuOtherBtn) {
    this.rootView = rootView;
    this.menuFtpBtn = menuFtpBtn;
    this.menuImgEditBtn = menuImgEditBtn;
    this.menuImportBtn = menuImportBtn;
    this.menuIptcBtn = menuIptcBtn;
    this.menuOtherBtn = menuOtherBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentViewerMenuBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentViewerMenuBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the LinearLayout root itself must come back for
    // bind's cast.
    View root = inflater.inflate(R.layout.content_viewer_menu_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentViewerMenuBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.menu_ftp_btn;
      // A view under this id that is a Button but not an AppCompatButton fails with
      // ClassCastException rather than the missing-view message.
      AppCompatButton menuFtpBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuFtpBtn == null) {
        break missingId;
      }

      id = R.id.menu_img_edit_btn;
      AppCompatButton menuImgEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuImgEditBtn == null) {
        break missingId;
      }

      id = R.id.menu_import_btn;
      AppCompatButton menuImportBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuImportBtn == null) {
        break missingId;
      }

      id = R.id.menu_iptc_btn;
      AppCompatButton menuIptcBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuIptcBtn == null) {
        break missingId;
      }

      id = R.id.menu_other_btn;
      // The last check; all five buttons are non-null once this passes.
      AppCompatImageButton menuOtherBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuOtherBtn == null) {
        break missingId;
      }

      // When bound from an included block, that block's root must be a LinearLayout, or this cast
      // throws.
      return new ContentViewerMenuBarBinding((LinearLayout) rootView, menuFtpBtn, menuImgEditBtn,
          menuImportBtn, menuIptcBtn, menuOtherBtn);
    }
    // Example: if menu_import_btn is absent, the first two buttons are found and the message names
    // menu_import_btn. When this was called from ContentViewerActivityBinding, the exception
    // reaches that caller unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
