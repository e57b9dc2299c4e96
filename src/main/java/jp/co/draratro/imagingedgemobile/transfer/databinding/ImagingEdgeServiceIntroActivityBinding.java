/*
 * Binds the intro screen layout, a RelativeLayout root holding two text views and an OK button, to
 * typed fields so callers need no separate view lookups. The inflate overloads inflate the layout
 * resource and hand the resulting root to bind. bind finds each required child by id and builds
 * the instance, or throws if any child is absent. getRoot returns that same RelativeLayout.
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

public final class ImagingEdgeServiceIntroActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView ieServiceIntroText;

  @NonNull
  public final Button imagingEdgeServiceIntroOkBtn;

  @NonNull
  public final TextView imagingEdgeServiceLink;

  private ImagingEdgeServiceIntroActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ieServiceIntroText, @NonNull Button imagingEdgeServiceIntroOkBtn,
      @NonNull TextView imagingEdgeServiceLink) {
    this.rootView = rootView;
    this.ieServiceIntroText = ieServiceIntroText;
    this.imagingEdgeServiceIntroOkBtn = imagingEdgeServiceIntroOkBtn;
    this.imagingEdgeServiceLink = imagingEdgeServiceLink;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagingEdgeServiceIntroActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the view is created detached and gets no layout params
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagingEdgeServiceIntroActivityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot fixed to false and attaches afterwards only on request; a null
    // parent with attachToParent true makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.imaging_edge_service_intro_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagingEdgeServiceIntroActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labeled block
    // leaves the id of the first missing view, checked in the order shown.
    missingId: {
      id = R.id.ie_service_intro_text;
      TextView ieServiceIntroText = ViewBindings.findChildViewById(rootView, id);
      if (ieServiceIntroText == null) {
        break missingId;
      }

      id = R.id.imaging_edge_service_intro_ok_btn;
      Button imagingEdgeServiceIntroOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (imagingEdgeServiceIntroOkBtn == null) {
        break missingId;
      }

      id = R.id.imaging_edge_service_link;
      TextView imagingEdgeServiceLink = ViewBindings.findChildViewById(rootView, id);
      if (imagingEdgeServiceLink == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ImagingEdgeServiceIntroActivityBinding((RelativeLayout) rootView, ieServiceIntroText,
          imagingEdgeServiceIntroOkBtn, imagingEdgeServiceLink);
    }
    // Reached only through a break, and turns the numeric id into its resource name so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
