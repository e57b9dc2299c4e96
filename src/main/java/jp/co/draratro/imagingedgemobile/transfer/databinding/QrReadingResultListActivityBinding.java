/*
 * Binds the qr_reading_result_list_activity layout, exposing its RelativeLayout root, a
 * RecyclerView, two Buttons and the LinearLayout with id share_button_area. inflate builds the
 * view tree and passes it to bind. bind resolves the four children in declaration order and
 * returns a fully populated holder, or throws a NullPointerException for the first one it cannot
 * find. No listeners, adapters or other state are set here; callers configure the views after
 * binding.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class QrReadingResultListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only the reference is bound; no adapter or layout manager is attached, so the caller must set
   * them before the list can show items.
   */
  @NonNull
  public final RecyclerView qrCodeReadingResultListRecyclerView;

  @NonNull
  public final Button qrResultListSelectCsvShare;

  @NonNull
  public final Button qrResultListSelectShare;

  @NonNull
  public final LinearLayout shareButtonArea;

  private QrReadingResultListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView qrCodeReadingResultListRecyclerView,
      @NonNull Button qrResultListSelectCsvShare, @NonNull Button qrResultListSelectShare,
      @NonNull LinearLayout shareButtonArea) {
    this.rootView = rootView;
    this.qrCodeReadingResultListRecyclerView = qrCodeReadingResultListRecyclerView;
    this.qrResultListSelectCsvShare = qrResultListSelectCsvShare;
    this.qrResultListSelectShare = qrResultListSelectShare;
    this.shareButtonArea = shareButtonArea;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrReadingResultListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrReadingResultListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root, so bind receives the
    // RelativeLayout rather than parent.
    View root = inflater.inflate(R.layout.qr_reading_result_list_activity, parent, false);
    // parent may be null only when attachToParent is false; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrReadingResultListActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in the same order as the constructor's parameters, and the first null one
      // decides which id is reported.
      id = R.id.qr_code_reading_result_list_recycler_view;
      RecyclerView qrCodeReadingResultListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeReadingResultListRecyclerView == null) {
        break missingId;
      }

      id = R.id.qr_result_list_select_csv_share;
      Button qrResultListSelectCsvShare = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListSelectCsvShare == null) {
        break missingId;
      }

      id = R.id.qr_result_list_select_share;
      Button qrResultListSelectShare = ViewBindings.findChildViewById(rootView, id);
      if (qrResultListSelectShare == null) {
        break missingId;
      }

      id = R.id.share_button_area;
      LinearLayout shareButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (shareButtonArea == null) {
        break missingId;
      }

      // The cast comes after all lookups succeed, so a root of another type surfaces as a
      // ClassCastException rather than as the missing-view error.
      return new QrReadingResultListActivityBinding((RelativeLayout) rootView,
          qrCodeReadingResultListRecyclerView, qrResultListSelectCsvShare, qrResultListSelectShare,
          shareButtonArea);
    }
    // If both share buttons were absent, only the CSV share button's id is reported, because the
    // block is left at its check before the second button is looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
