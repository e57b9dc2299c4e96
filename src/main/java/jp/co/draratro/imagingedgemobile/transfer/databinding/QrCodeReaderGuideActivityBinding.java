/*
 * Wraps the qr_code_reader_guide_activity layout, exposing its root RelativeLayout, a Button and a
 * TextView as final fields. Both inflate overloads inflate the layout detached and hand the root
 * to bind, which resolves the button id before the text view id. The wrapper is built only when
 * both are found; otherwise a NullPointerException names the first missing id.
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

public final class QrCodeReaderGuideActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button qrCodeReaderGuideNextBtn;

  @NonNull
  public final TextView qrCodeReaderGuideWebLink;

  /**
   * Private, so bind is the only way to obtain an instance, and it passes only non-null views.
   */
  private QrCodeReaderGuideActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button qrCodeReaderGuideNextBtn, @NonNull TextView qrCodeReaderGuideWebLink) {
    this.rootView = rootView;
    this.qrCodeReaderGuideNextBtn = qrCodeReaderGuideNextBtn;
    this.qrCodeReaderGuideWebLink = qrCodeReaderGuideWebLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeReaderGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing null and false: no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeReaderGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.qr_code_reader_guide_activity, parent, false);
    if (attachToParent) {
      // Attaching after inflation, not inside inflate, keeps the returned root the layout's own
      // view rather than the parent; parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeReaderGuideActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // A layout missing both ids reports qr_code_reader_guide_next_btn, since that check runs
    // first.
    missingId: {
      id = R.id.qr_code_reader_guide_next_btn;
      Button qrCodeReaderGuideNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeReaderGuideNextBtn == null) {
        break missingId;
      }

      id = R.id.qr_code_reader_guide_web_link;
      TextView qrCodeReaderGuideWebLink = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeReaderGuideWebLink == null) {
        break missingId;
      }

      return new QrCodeReaderGuideActivityBinding((RelativeLayout) rootView,
          qrCodeReaderGuideNextBtn, qrCodeReaderGuideWebLink);
    }
    // Resolves the id to "package:type/entry", e.g.
    // "jp.co.draratro.imagingedgemobile.transfer:id/qr_code_reader_guide_web_link".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
