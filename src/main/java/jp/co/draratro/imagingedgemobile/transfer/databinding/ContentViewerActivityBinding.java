/*
 * Binds content_viewer_activity, a RelativeLayout root, to twelve views. They are the root itself
 * as contentMainView, a nested ContentViewerMenuBarBinding, a c2pa layer with two state images,
 * earlier and later ImageButtons, a slide-button layer with two Space views, a sub layer and a
 * HackyViewPager. bind checks them in a fixed order and throws NullPointerException naming the
 * first absent id. The menu bar's own five views are checked midway by its own bind, so a failure
 * there names a menu bar id.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.HackyViewPager;

public final class ContentViewerActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentC2paLayer;

  @NonNull
  public final ImageView contentC2paStateCr;

  @NonNull
  public final ImageView contentC2paStateSig;

  /**
   * The same object as rootView and getRoot(); it is never looked up by id.
   */
  @NonNull
  public final RelativeLayout contentMainView;

  /**
   * The menu bar's buttons are reached through this object, e.g. contentMenuBar.menuFtpBtn.
   */
  @NonNull
  public final ContentViewerMenuBarBinding contentMenuBar;

  @NonNull
  public final ImageButton contentPhotoEarlierBtn;

  @NonNull
  public final ImageButton contentPhotoLaterBtn;

  @NonNull
  public final RelativeLayout contentSlideButtonLayer;

  @NonNull
  public final Space contentSlideButtonMarginBottom;

  @NonNull
  public final Space contentSlideButtonSpacer;

  @NonNull
  public final LinearLayout contentSubLayer;

  /**
   * The layout must declare this exact class, or a subclass, under content_view_pager, or the
   * lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final HackyViewPager contentViewPager;

  /**
   * Only bind calls this, after every looked-up view has been checked non-null.
   */
  private ContentViewerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentC2paLayer, @NonNull ImageView contentC2paStateCr,
      @NonNull ImageView contentC2paStateSig, @NonNull RelativeLayout contentMainView,
      @NonNull ContentViewerMenuBarBinding contentMenuBar,
      @NonNull ImageButton contentPhotoEarlierBtn, @NonNull ImageButton contentPhotoLaterBtn,
      @NonNull RelativeLayout contentSlideButtonLayer,
      @NonNull Space contentSlideButtonMarginBottom, @NonNull Space contentSlideButtonSpacer,
      @NonNull LinearLayout contentSubLayer, @NonNull HackyViewPager contentViewPager) {
    this.rootView = rootView;
    this.contentC2paLayer = contentC2paLayer;
    this.contentC2paStateCr = contentC2paStateCr;
    this.contentC2paStateSig = contentC2paStateSig;
    this.contentMainView = contentMainView;
    this.contentMenuBar = contentMenuBar;
    this.contentPhotoEarlierBtn = contentPhotoEarlierBtn;
    this.contentPhotoLaterBtn = contentPhotoLaterBtn;
    this.contentSlideButtonLayer = contentSlideButtonLayer;
    this.contentSlideButtonMarginBottom = contentSlideButtonMarginBottom;
    this.contentSlideButtonSpacer = contentSlideButtonSpacer;
    this.contentSubLayer = contentSubLayer;
    this.contentViewPager = contentViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; inflate must return the RelativeLayout root, which
    // bind also uses as contentMainView.
    View root = inflater.inflate(R.layout.content_viewer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentViewerActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The lookup order sets which id is reported: the c2pa views come first, then the menu bar,
      // and the view pager comes last.
      id = R.id.content_c2pa_layer;
      LinearLayout contentC2paLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentC2paLayer == null) {
        break missingId;
      }

      id = R.id.content_c2pa_state_cr;
      ImageView contentC2paStateCr = ViewBindings.findChildViewById(rootView, id);
      if (contentC2paStateCr == null) {
        break missingId;
      }

      id = R.id.content_c2pa_state_sig;
      ImageView contentC2paStateSig = ViewBindings.findChildViewById(rootView, id);
      if (contentC2paStateSig == null) {
        break missingId;
      }

      // The root serves as the main view directly, with no lookup or null check. If the root is
      // not a RelativeLayout, this cast throws ClassCastException before any later lookup runs.
      RelativeLayout contentMainView = (RelativeLayout) rootView;

      id = R.id.content_menu_bar;
      View contentMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (contentMenuBar == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException for a missing menu bar button, and
      // that exception propagates uncaught. Because it runs before the photo buttons are checked,
      // a missing menu_ftp_btn is reported even when content_photo_earlier_btn is also absent.
      ContentViewerMenuBarBinding binding_contentMenuBar = ContentViewerMenuBarBinding.bind(contentMenuBar);

      id = R.id.content_photo_earlier_btn;
      ImageButton contentPhotoEarlierBtn = ViewBindings.findChildViewById(rootView, id);
      if (contentPhotoEarlierBtn == null) {
        break missingId;
      }

      id = R.id.content_photo_later_btn;
      ImageButton contentPhotoLaterBtn = ViewBindings.findChildViewById(rootView, id);
      if (contentPhotoLaterBtn == null) {
        break missingId;
      }

      id = R.id.content_slide_button_layer;
      RelativeLayout contentSlideButtonLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentSlideButtonLayer == null) {
        break missingId;
      }

      id = R.id.content_slide_button_margin_bottom;
      Space contentSlideButtonMarginBottom = ViewBindings.findChildViewById(rootView, id);
      if (contentSlideButtonMarginBottom == null) {
        break missingId;
      }

      id = R.id.content_slide_button_spacer;
      Space contentSlideButtonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (contentSlideButtonSpacer == null) {
        break missingId;
      }

      id = R.id.content_sub_layer;
      LinearLayout contentSubLayer = ViewBindings.findChildViewById(rootView, id);
      if (contentSubLayer == null) {
        break missingId;
      }

      id = R.id.content_view_pager;
      // This is the last lookup; reaching the constructor means every view was present with the
      // expected type.
      HackyViewPager contentViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contentViewPager == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as contentMainView.
      return new ContentViewerActivityBinding((RelativeLayout) rootView, contentC2paLayer,
          contentC2paStateCr, contentC2paStateSig, contentMainView, binding_contentMenuBar,
          contentPhotoEarlierBtn, contentPhotoLaterBtn, contentSlideButtonLayer,
          contentSlideButtonMarginBottom, contentSlideButtonSpacer, contentSubLayer,
          contentViewPager);
    }
    // Example: if content_c2pa_state_sig is absent, id holds that id when the break lands here,
    // and the menu bar is never bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
