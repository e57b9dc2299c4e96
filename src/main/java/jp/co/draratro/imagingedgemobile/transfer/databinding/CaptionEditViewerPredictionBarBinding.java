/*
 * Binds the caption_edit_viewer_prediction_bar layout: a LinearLayout root with one required
 * RecyclerView under prediction_view, found by bind or reported by resource name when absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class CaptionEditViewerPredictionBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView predictionView;

  private CaptionEditViewerPredictionBarBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView predictionView) {
    this.rootView = rootView;
    this.predictionView = predictionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionEditViewerPredictionBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionEditViewerPredictionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not parent, is returned by inflate here because attachment is left to the
    // addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.caption_edit_viewer_prediction_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionEditViewerPredictionBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // With a single required view the block either returns at once or breaks with id still equal
    // to prediction_view.
    missingId: {
      id = R.id.prediction_view;
      RecyclerView predictionView = ViewBindings.findChildViewById(rootView, id);
      if (predictionView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new CaptionEditViewerPredictionBarBinding((LinearLayout) rootView, predictionView);
    }
    // The message carries the full resource name of prediction_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
