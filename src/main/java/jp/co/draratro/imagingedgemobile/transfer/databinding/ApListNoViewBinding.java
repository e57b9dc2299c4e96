/*
 * Holds the ap_list_no_view layout's description text, no-device text and divider view as fields,
 * with the ScrollView root available from getRoot. The inflate overloads inflate the layout,
 * attach it to a parent only on request, and delegate to bind. bind finds the three views by ID in
 * field order and throws a NullPointerException naming the first one missing.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class ApListNoViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView textNotDevice;

  @NonNull
  public final View viewDivider;

  private ApListNoViewBinding(@NonNull ScrollView rootView, @NonNull TextView descriptionText,
      @NonNull TextView textNotDevice, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.textNotDevice = textNotDevice;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ApListNoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ApListNoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attachToParent true with a null parent fails at addView with a NullPointerException,
    // after the layout has already been inflated.
    View root = inflater.inflate(R.layout.ap_list_no_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ApListNoViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // id always holds the ID of the lookup in progress, so after a break the resource name
    // resolved below is the view that was absent.
    missingId: {
      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.text_not_device;
      TextView textNotDevice = ViewBindings.findChildViewById(rootView, id);
      if (textNotDevice == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // This is looked up as a plain View, so any view type that carries this ID passes the check.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ScrollView.
      return new ApListNoViewBinding((ScrollView) rootView, descriptionText, textNotDevice,
          viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
