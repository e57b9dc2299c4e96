/*
 * Holds typed references to the views of the iptc_list_activity layout: a RelativeLayout root, an
 * instruction LinearLayout, a ListView and an included sync layout with its own binding. The
 * inflate overloads build the view tree and hand it to bind. bind looks each child up by id and
 * either returns a complete binding or throws, naming the first id it could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IptcListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout iptcCreateInstructionText;

  @NonNull
  public final ListView iptcList;

  @NonNull
  public final SyncRelativeLayoutBinding syncRelativeLayout;

  private IptcListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout iptcCreateInstructionText, @NonNull ListView iptcList,
      @NonNull SyncRelativeLayoutBinding syncRelativeLayout) {
    this.rootView = rootView;
    this.iptcCreateInstructionText = iptcCreateInstructionText;
    this.iptcList = iptcList;
    this.syncRelativeLayout = syncRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that parent only supplies layout parameters. It is
    // added afterwards when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.iptc_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcListActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves this block, id still names the
    // view that was missing.
    missingId: {
      id = R.id.iptc_create_instruction_text;
      LinearLayout iptcCreateInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (iptcCreateInstructionText == null) {
        break missingId;
      }

      id = R.id.iptc_list;
      ListView iptcList = ViewBindings.findChildViewById(rootView, id);
      if (iptcList == null) {
        break missingId;
      }

      id = R.id.sync_relative_layout;
      View syncRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncRelativeLayout == null) {
        break missingId;
      }
      // The included layout's root is handed to its own binding class, which checks that layout's
      // children in turn.
      SyncRelativeLayoutBinding binding_syncRelativeLayout = SyncRelativeLayoutBinding.bind(syncRelativeLayout);

      return new IptcListActivityBinding((RelativeLayout) rootView, iptcCreateInstructionText,
          iptcList, binding_syncRelativeLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
