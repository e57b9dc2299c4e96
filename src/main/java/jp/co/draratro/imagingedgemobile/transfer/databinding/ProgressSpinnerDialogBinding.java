/*
 * Wraps the progress_spinner_dialog layout, exposing its root RelativeLayout, a ProgressBar and a
 * TextView as final fields. Either inflate overload inflates detached and passes the root to bind,
 * which checks the ProgressBar id before the message id and builds the wrapper only when both are
 * present.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ProgressSpinnerDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView progressMessage;

  private ProgressSpinnerDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar progress, @NonNull TextView progressMessage) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressMessage = progressMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_spinner_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path; the root is added only after it has been inflated
      // detached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressSpinnerDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.progress;
      // If progress is absent, id stays R.id.progress and progress_message is never looked up.
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      // Reached only with both views found; a root other than RelativeLayout fails the cast.
      return new ProgressSpinnerDialogBinding((RelativeLayout) rootView, progress, progressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
