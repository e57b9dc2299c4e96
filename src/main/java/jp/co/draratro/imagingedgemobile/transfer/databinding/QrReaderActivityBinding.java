/*
 * Holds the views of the qr_reader_activity layout: the root FrameLayout, a Button, a SurfaceView
 * and a TextView. inflate creates the tree and hands it to bind. bind looks up the three child
 * views in order and fails with a NullPointerException naming the first missing id; otherwise it
 * builds the holder. The qrReaderActivityFrameLayout field and the root are the same object.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class QrReaderActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button qrCodeReadCompleteBtn;

  /**
   * Not looked up by id: it refers to the root view itself, so it and getRoot return the same
   * object.
   */
  @NonNull
  public final FrameLayout qrReaderActivityFrameLayout;

  @NonNull
  public final SurfaceView qrReaderActivitySurfaceView;

  @NonNull
  public final TextView qrReaderNumberOfRead;

  private QrReaderActivityBinding(@NonNull FrameLayout rootView,
      @NonNull Button qrCodeReadCompleteBtn,
      @NonNull FrameLayout qrReaderActivityFrameLayout,
      @NonNull SurfaceView qrReaderActivitySurfaceView,
      @NonNull TextView qrReaderNumberOfRead) {
    this.rootView = rootView;
    this.qrCodeReadCompleteBtn = qrCodeReadCompleteBtn;
    this.qrReaderActivityFrameLayout = qrReaderActivityFrameLayout;
    this.qrReaderActivitySurfaceView = qrReaderActivitySurfaceView;
    this.qrReaderNumberOfRead = qrReaderNumberOfRead;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrReaderActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrReaderActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToParent is not forwarded, the inflated root is returned instead of parent.
    // Attaching happens separately below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.qr_reader_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrReaderActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.qr_code_read_complete_btn;
      Button qrCodeReadCompleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeReadCompleteBtn == null) {
        break missingId;
      }

      // Taken by casting the root, because findChildViewById only searches below rootView and
      // would not find the root's own id. A root that is not a FrameLayout throws
      // ClassCastException here, before the remaining lookups.
      FrameLayout qrReaderActivityFrameLayout = (FrameLayout) rootView;

      id = R.id.qr_reader_activity_surface_view;
      SurfaceView qrReaderActivitySurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (qrReaderActivitySurfaceView == null) {
        break missingId;
      }

      id = R.id.qr_reader_number_of_read;
      TextView qrReaderNumberOfRead = ViewBindings.findChildViewById(rootView, id);
      if (qrReaderNumberOfRead == null) {
        break missingId;
      }

      return new QrReaderActivityBinding((FrameLayout) rootView, qrCodeReadCompleteBtn,
          qrReaderActivityFrameLayout, qrReaderActivitySurfaceView, qrReaderNumberOfRead);
    }
    // id still holds the value set just before the failed lookup. For example, if only the
    // SurfaceView is absent, the message names qr_reader_activity_surface_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
