/*
 * Wraps the maintenance_dialog_view layout so callers reach its root LinearLayout and its two
 * TextViews through fields instead of repeated lookups. Both inflate overloads lead into bind,
 * which looks up each child by id in a fixed order and either builds the wrapper or throws, so
 * every instance holds non-null views.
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

public final class MaintenanceDialogViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView maintenanceLink;

  @NonNull
  public final TextView maintenanceMsg;

  private MaintenanceDialogViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView maintenanceLink, @NonNull TextView maintenanceMsg) {
    this.rootView = rootView;
    this.maintenanceLink = maintenanceLink;
    this.maintenanceMsg = maintenanceMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaintenanceDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaintenanceDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is left to the
    // next step, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.maintenance_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaintenanceDialogViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The checks run link first, then message, so if both ids are absent the exception names
    // maintenance_link.
    missingId: {
      id = R.id.maintenance_link;
      TextView maintenanceLink = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceLink == null) {
        break missingId;
      }

      id = R.id.maintenance_msg;
      TextView maintenanceMsg = ViewBindings.findChildViewById(rootView, id);
      if (maintenanceMsg == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new MaintenanceDialogViewBinding((LinearLayout) rootView, maintenanceLink,
          maintenanceMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
