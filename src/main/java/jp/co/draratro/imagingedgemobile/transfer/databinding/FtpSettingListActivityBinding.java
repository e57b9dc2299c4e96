/*
 * Binds the ftp_setting_list_activity layout: a RelativeLayout root holding a LinearLayout, a
 * ListView and a child section that is wrapped in its own SyncRelativeLayoutBinding. Both inflate
 * overloads lead to bind, which checks the three ids in order and throws a NullPointerException
 * naming the first one not found.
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

public final class FtpSettingListActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout createInstructionText;

  @NonNull
  public final ListView ftpSettingList;

  /**
   * Holds a nested binding rather than a view, so the views inside that section are reached
   * through this object.
   */
  @NonNull
  public final SyncRelativeLayoutBinding syncRelativeLayout;

  private FtpSettingListActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout createInstructionText, @NonNull ListView ftpSettingList,
      @NonNull SyncRelativeLayoutBinding syncRelativeLayout) {
    this.rootView = rootView;
    this.createInstructionText = createInstructionText;
    this.ftpSettingList = ftpSettingList;
    this.syncRelativeLayout = syncRelativeLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpSettingListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpSettingListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's root is returned, then adds it by hand.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ftp_setting_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpSettingListActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.create_instruction_text;
      LinearLayout createInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (createInstructionText == null) {
        break missingId;
      }

      id = R.id.ftp_setting_list;
      ListView ftpSettingList = ViewBindings.findChildViewById(rootView, id);
      if (ftpSettingList == null) {
        break missingId;
      }

      id = R.id.sync_relative_layout;
      // Looked up as a plain View because it is only handed on to the nested bind, never used
      // directly.
      View syncRelativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncRelativeLayout == null) {
        break missingId;
      }
      // Runs only after all three lookups have succeeded. Any exception it throws passes straight
      // out of this bind, and no binding is created.
      SyncRelativeLayoutBinding binding_syncRelativeLayout = SyncRelativeLayoutBinding.bind(syncRelativeLayout);

      return new FtpSettingListActivityBinding((RelativeLayout) rootView, createInstructionText,
          ftpSettingList, binding_syncRelativeLayout);
    }
    // Reports the first missing id in full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
