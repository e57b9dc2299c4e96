/*
 * Wraps the prediction_item layout, a LinearLayout root with one TextView, so callers can reach
 * the text view without doing their own lookup. Both inflate overloads end in bind, which finds
 * the TextView by id and throws a NullPointerException naming it if it is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class PredictionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public and final, assigned once by the private constructor after bind has confirmed the view
   * exists.
   */
  @NonNull
  public final TextView predictionItemTextview;

  private PredictionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView predictionItemTextview) {
    this.rootView = rootView;
    this.predictionItemTextview = predictionItemTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PredictionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PredictionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; the root is returned rather than
    // the parent because attachToRoot is false.
    View root = inflater.inflate(R.layout.prediction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PredictionItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.prediction_item_textview;
      TextView predictionItemTextview = ViewBindings.findChildViewById(rootView, id);
      if (predictionItemTextview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new PredictionItemBinding((LinearLayout) rootView, predictionItemTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
