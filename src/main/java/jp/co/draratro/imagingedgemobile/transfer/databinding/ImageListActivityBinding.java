/*
 * Holds typed references to the views of the image_list_activity layout, whose root is a
 * DrawerLayout. The layout has five error groups (c2pa, copy, FTP, FTP import and MTP), each made
 * of a RelativeLayout container, an ImageView and a TextView. It also has a token-auth container
 * bound alone, a TabLayout, a FlickLockViewPager, a ProTView and a LinearLayout close button. The
 * content_viewer_menu_bar child is kept only as a nested ContentViewerMenuBarBinding, not as a
 * plain view. inflate loads the layout and passes the root to bind, which checks each required ID
 * in a fixed order and throws at the first one that is absent, so any returned binding has every
 * field non-null.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;
import jp.co.draratro.imagingedgemobile.transfer.list.ProTView;

public final class ImageListActivityBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout closeProTButton;

  /**
   * Wraps the included menu bar view. Its children are reached through this nested binding, not
   * through fields of this class.
   */
  @NonNull
  public final ContentViewerMenuBarBinding contentViewerMenuBar;

  /**
   * Container of the c2pa error group. Its button and text are separate fields that follow, and
   * the copy, FTP, FTP import and MTP groups repeat the same container, button and text pattern.
   */
  @NonNull
  public final RelativeLayout imageListActivityC2paError;

  @NonNull
  public final ImageView imageListActivityC2paErrorButton;

  @NonNull
  public final TextView imageListActivityC2paErrorText;

  @NonNull
  public final RelativeLayout imageListActivityCopyError;

  @NonNull
  public final ImageView imageListActivityCopyErrorButton;

  @NonNull
  public final TextView imageListActivityCopyErrorText;

  @NonNull
  public final RelativeLayout imageListActivityFtpError;

  @NonNull
  public final ImageView imageListActivityFtpErrorButton;

  @NonNull
  public final TextView imageListActivityFtpErrorText;

  @NonNull
  public final RelativeLayout imageListActivityFtpImportError;

  @NonNull
  public final ImageView imageListActivityFtpImportErrorButton;

  @NonNull
  public final TextView imageListActivityFtpImportErrorText;

  @NonNull
  public final RelativeLayout imageListActivityMtpError;

  @NonNull
  public final ImageView imageListActivityMtpErrorButton;

  @NonNull
  public final TextView imageListActivityMtpErrorText;

  /**
   * Refers to the same object as rootView, because bind assigns the root itself to it instead of
   * looking up a child.
   */
  @NonNull
  public final DrawerLayout imageListActivityTabDrawerLayout;

  @NonNull
  public final TabLayout imageListActivityTabLayout;

  /**
   * Unlike the five other error containers, this one has no button or text field bound with it.
   */
  @NonNull
  public final RelativeLayout imageListActivityTokenAuthError;

  @NonNull
  public final FlickLockViewPager imageListActivityViewPager;

  @NonNull
  public final ProTView protView;

  /**
   * Private, so instances come only from bind, which has already checked each view argument for
   * null.
   */
  private ImageListActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull LinearLayout closeProTButton,
      @NonNull ContentViewerMenuBarBinding contentViewerMenuBar,
      @NonNull RelativeLayout imageListActivityC2paError,
      @NonNull ImageView imageListActivityC2paErrorButton,
      @NonNull TextView imageListActivityC2paErrorText,
      @NonNull RelativeLayout imageListActivityCopyError,
      @NonNull ImageView imageListActivityCopyErrorButton,
      @NonNull TextView imageListActivityCopyErrorText,
      @NonNull RelativeLayout imageListActivityFtpError,
      @NonNull ImageView imageListActivityFtpErrorButton,
      @NonNull TextView imageListActivityFtpErrorText,
      @NonNull RelativeLayout imageListActivityFtpImportError,
      @NonNull ImageView imageListActivityFtpImportErrorButton,
      @NonNull TextView imageListActivityFtpImportErrorText,
      @NonNull RelativeLayout imageListActivityMtpError,
      @NonNull ImageView imageListActivityMtpErrorButton,
      @NonNull TextView imageListActivityMtpErrorText,
      @NonNull DrawerLayout imageListActivityTabDrawerLayout,
      @NonNull TabLayout imageListActivityTabLayout,
      @NonNull RelativeLayout imageListActivityTokenAuthError,
      @NonNull FlickLockViewPager imageListActivityViewPager, @NonNull ProTView protView) {
    this.rootView = rootView;
    this.closeProTButton = closeProTButton;
    this.contentViewerMenuBar = contentViewerMenuBar;
    this.imageListActivityC2paError = imageListActivityC2paError;
    this.imageListActivityC2paErrorButton = imageListActivityC2paErrorButton;
    this.imageListActivityC2paErrorText = imageListActivityC2paErrorText;
    this.imageListActivityCopyError = imageListActivityCopyError;
    this.imageListActivityCopyErrorButton = imageListActivityCopyErrorButton;
    this.imageListActivityCopyErrorText = imageListActivityCopyErrorText;
    this.imageListActivityFtpError = imageListActivityFtpError;
    this.imageListActivityFtpErrorButton = imageListActivityFtpErrorButton;
    this.imageListActivityFtpErrorText = imageListActivityFtpErrorText;
    this.imageListActivityFtpImportError = imageListActivityFtpImportError;
    this.imageListActivityFtpImportErrorButton = imageListActivityFtpImportErrorButton;
    this.imageListActivityFtpImportErrorText = imageListActivityFtpImportErrorText;
    this.imageListActivityMtpError = imageListActivityMtpError;
    this.imageListActivityMtpErrorButton = imageListActivityMtpErrorButton;
    this.imageListActivityMtpErrorText = imageListActivityMtpErrorText;
    this.imageListActivityTabDrawerLayout = imageListActivityTabDrawerLayout;
    this.imageListActivityTabLayout = imageListActivityTabLayout;
    this.imageListActivityTokenAuthError = imageListActivityTokenAuthError;
    this.imageListActivityViewPager = imageListActivityViewPager;
    this.protView = protView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and does not attach, so the root is created detached and its XML layout
    // parameters are not built against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout parameters, and the root is added by hand
    // below. A true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.image_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A break from any lookup jumps past the constructor call to the throw after this block, with
    // id still naming the view that was not found.
    missingId: {
      // Lookups follow this order. When several views are absent, the one reported is whichever
      // comes first here, starting with close_proT_button.
      id = R.id.close_proT_button;
      LinearLayout closeProTButton = ViewBindings.findChildViewById(rootView, id);
      if (closeProTButton == null) {
        break missingId;
      }

      // Found as a plain View because only its binding is kept. A null here breaks out before the
      // nested binding is attempted.
      id = R.id.content_viewer_menu_bar;
      View contentViewerMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (contentViewerMenuBar == null) {
        break missingId;
      }
      // The nested binding is created at once from the view just found, ahead of all the lookups
      // that follow.
      ContentViewerMenuBarBinding binding_contentViewerMenuBar = ContentViewerMenuBarBinding.bind(contentViewerMenuBar);

      // The three views of each error group are checked one after another, container first, then
      // button, then text.
      id = R.id.image_list_activity_c2pa_error;
      RelativeLayout imageListActivityC2paError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityC2paError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_c2pa_error_button;
      ImageView imageListActivityC2paErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityC2paErrorButton == null) {
        break missingId;
      }

      id = R.id.image_list_activity_c2pa_error_text;
      TextView imageListActivityC2paErrorText = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityC2paErrorText == null) {
        break missingId;
      }

      id = R.id.image_list_activity_copy_error;
      RelativeLayout imageListActivityCopyError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityCopyError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_copy_error_button;
      ImageView imageListActivityCopyErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityCopyErrorButton == null) {
        break missingId;
      }

      id = R.id.image_list_activity_copy_error_text;
      TextView imageListActivityCopyErrorText = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityCopyErrorText == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_error;
      RelativeLayout imageListActivityFtpError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_error_button;
      ImageView imageListActivityFtpErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpErrorButton == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_error_text;
      TextView imageListActivityFtpErrorText = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpErrorText == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_import_error;
      RelativeLayout imageListActivityFtpImportError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpImportError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_import_error_button;
      ImageView imageListActivityFtpImportErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpImportErrorButton == null) {
        break missingId;
      }

      id = R.id.image_list_activity_ftp_import_error_text;
      TextView imageListActivityFtpImportErrorText = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityFtpImportErrorText == null) {
        break missingId;
      }

      id = R.id.image_list_activity_mtp_error;
      RelativeLayout imageListActivityMtpError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityMtpError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_mtp_error_button;
      ImageView imageListActivityMtpErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityMtpErrorButton == null) {
        break missingId;
      }

      id = R.id.image_list_activity_mtp_error_text;
      TextView imageListActivityMtpErrorText = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityMtpErrorText == null) {
        break missingId;
      }

      // There is no lookup here. The root must itself be a DrawerLayout, or the cast throws
      // ClassCastException. id is not updated, because nothing can be reported missing at this
      // step.
      DrawerLayout imageListActivityTabDrawerLayout = (DrawerLayout) rootView;

      id = R.id.image_list_activity_tab_layout;
      TabLayout imageListActivityTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityTabLayout == null) {
        break missingId;
      }

      id = R.id.image_list_activity_token_auth_error;
      RelativeLayout imageListActivityTokenAuthError = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityTokenAuthError == null) {
        break missingId;
      }

      id = R.id.image_list_activity_view_pager;
      FlickLockViewPager imageListActivityViewPager = ViewBindings.findChildViewById(rootView, id);
      if (imageListActivityViewPager == null) {
        break missingId;
      }

      // Last of the lookups. Only after it succeeds is the binding built.
      id = R.id.prot_view;
      ProTView protView = ViewBindings.findChildViewById(rootView, id);
      if (protView == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeed and the root cast passes. The root is
      // passed twice: once as rootView and once as the tab drawer layout.
      return new ImageListActivityBinding((DrawerLayout) rootView, closeProTButton,
          binding_contentViewerMenuBar, imageListActivityC2paError, imageListActivityC2paErrorButton,
          imageListActivityC2paErrorText, imageListActivityCopyError,
          imageListActivityCopyErrorButton, imageListActivityCopyErrorText,
          imageListActivityFtpError, imageListActivityFtpErrorButton, imageListActivityFtpErrorText,
          imageListActivityFtpImportError, imageListActivityFtpImportErrorButton,
          imageListActivityFtpImportErrorText, imageListActivityMtpError,
          imageListActivityMtpErrorButton, imageListActivityMtpErrorText,
          imageListActivityTabDrawerLayout, imageListActivityTabLayout,
          imageListActivityTokenAuthError, imageListActivityViewPager, protView);
    }
    // For example, if everything through the MTP error text is found but the tab layout is not, id
    // equals R.id.image_list_activity_tab_layout when the block is left, and its resource name
    // ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
