/*
 * Gives typed access to a layout with a LinearLayout root and one ListView. Every inflate path
 * ends in bind, which finds the list by id and returns both views, or throws a
 * NullPointerException naming the id when it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class FtpDeleteCameraInfoActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView deleteListView;

  private FtpDeleteCameraInfoActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ListView deleteListView) {
    this.rootView = rootView;
    this.deleteListView = deleteListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpDeleteCameraInfoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpDeleteCameraInfoActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, parent only supplies layout params and the returned view stays the LinearLayout
    // root for bind. The view is attached by hand below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ftp_delete_camera_info_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpDeleteCameraInfoActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.delete_list_view;
      ListView deleteListView = ViewBindings.findChildViewById(rootView, id);
      if (deleteListView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after the list lookup.
      return new FtpDeleteCameraInfoActivityBinding((LinearLayout) rootView, deleteListView);
    }
    // getResourceName renders the numeric id as its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
