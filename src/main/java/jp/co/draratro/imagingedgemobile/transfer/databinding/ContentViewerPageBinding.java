/*
 * Binds content_viewer_page, a RelativeLayout root, to its single CustomScaleView,
 * contentPhotoItem. inflate builds the page and delegates to bind, which throws
 * NullPointerException naming content_photo_item when that view is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.CustomScaleView;

public final class ContentViewerPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The view under content_photo_item must be a CustomScaleView or a subclass of it.
   */
  @NonNull
  public final CustomScaleView contentPhotoItem;

  private ContentViewerPageBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomScaleView contentPhotoItem) {
    this.rootView = rootView;
    this.contentPhotoItem = contentPhotoItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentViewerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentViewerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params; the root itself must be returned for bind's
    // RelativeLayout cast.
    View root = inflater.inflate(R.layout.content_viewer_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentViewerPageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.content_photo_item;
      CustomScaleView contentPhotoItem = ViewBindings.findChildViewById(rootView, id);
      if (contentPhotoItem == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root, otherwise ClassCastException.
      return new ContentViewerPageBinding((RelativeLayout) rootView, contentPhotoItem);
    }
    // Example: a root lacking content_photo_item gets a message ending in a name of the form
    // package:id/content_photo_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
