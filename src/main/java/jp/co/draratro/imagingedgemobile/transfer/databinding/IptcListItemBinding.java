/*
 * Holds typed references to the views of one iptc_list_item row: the LinearLayout root, an
 * auto-selected ImageView, a menu LinearLayout and a name TextView. inflate creates the row and
 * passes it to bind. bind finds each child by id in a fixed order and throws a
 * NullPointerException naming the first one absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class IptcListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iptcAutoSelected;

  @NonNull
  public final LinearLayout iptcMenu;

  @NonNull
  public final TextView iptcName;

  private IptcListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iptcAutoSelected,
      @NonNull LinearLayout iptcMenu, @NonNull TextView iptcName) {
    this.rootView = rootView;
    this.iptcAutoSelected = iptcAutoSelected;
    this.iptcMenu = iptcMenu;
    this.iptcName = iptcName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IptcListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IptcListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that parent only supplies layout parameters. With
    // attachToParent true it is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.iptc_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IptcListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iptc_auto_selected;
      ImageView iptcAutoSelected = ViewBindings.findChildViewById(rootView, id);
      if (iptcAutoSelected == null) {
        break missingId;
      }

      id = R.id.iptc_menu;
      LinearLayout iptcMenu = ViewBindings.findChildViewById(rootView, id);
      if (iptcMenu == null) {
        break missingId;
      }

      id = R.id.iptc_name;
      TextView iptcName = ViewBindings.findChildViewById(rootView, id);
      if (iptcName == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The root must itself be a LinearLayout or the
      // cast fails.
      return new IptcListItemBinding((LinearLayout) rootView, iptcAutoSelected, iptcMenu, iptcName);
    }
    // getResourceName turns the id left by the failing lookup into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
