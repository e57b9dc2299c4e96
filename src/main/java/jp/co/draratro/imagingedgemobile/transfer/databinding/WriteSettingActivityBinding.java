/*
 * Inflates or binds the write_setting_activity layout, whose root is a ScrollView, and collects
 * typed references to six children. These are an inner LinearLayout, a Spinner, a details
 * LinearLayout and three TextViews. Both inflate overloads inflate without attaching, add the root
 * to the parent only on request, and then pass it to bind. bind searches the children in
 * declaration order and either constructs the holder or throws a NullPointerException naming the
 * first id that could not be found.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class WriteSettingActivityBinding implements ViewBinding {
  /**
   * The ScrollView returned by getRoot; it is distinct from rootLinearLayout, which is a child
   * found by id.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Despite its name, this field is a descendant located through R.id.root_linear_layout, not the
   * view returned by getRoot.
   */
  @NonNull
  public final LinearLayout rootLinearLayout;

  @NonNull
  public final Spinner serverNumberSpinner;

  @NonNull
  public final LinearLayout settingOtherDetails;

  @NonNull
  public final TextView startTextButton;

  @NonNull
  public final TextView textChangeDescription;

  @NonNull
  public final TextView textOtherSetting;

  private WriteSettingActivityBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout rootLinearLayout, @NonNull Spinner serverNumberSpinner,
      @NonNull LinearLayout settingOtherDetails, @NonNull TextView startTextButton,
      @NonNull TextView textChangeDescription, @NonNull TextView textOtherSetting) {
    this.rootView = rootView;
    this.rootLinearLayout = rootLinearLayout;
    this.serverNumberSpinner = serverNumberSpinner;
    this.settingOtherDetails = settingOtherDetails;
    this.startTextButton = startTextButton;
    this.textChangeDescription = textChangeDescription;
    this.textOtherSetting = textOtherSetting;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the ScrollView is returned detached and
    // without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WriteSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the ScrollView itself is returned; a requested
    // attach is performed by the addView below.
    View root = inflater.inflate(R.layout.write_setting_activity, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriteSettingActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup reports which one is missing.
    int id;
    // The six lookups run in field order and each null breaks here, so only the first missing view
    // is reported even when several are absent.
    missingId: {
      id = R.id.root_linear_layout;
      LinearLayout rootLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLinearLayout == null) {
        break missingId;
      }

      id = R.id.server_number_spinner;
      Spinner serverNumberSpinner = ViewBindings.findChildViewById(rootView, id);
      if (serverNumberSpinner == null) {
        break missingId;
      }

      id = R.id.setting_other_details;
      LinearLayout settingOtherDetails = ViewBindings.findChildViewById(rootView, id);
      if (settingOtherDetails == null) {
        break missingId;
      }

      id = R.id.start_text_button;
      TextView startTextButton = ViewBindings.findChildViewById(rootView, id);
      if (startTextButton == null) {
        break missingId;
      }

      id = R.id.text_change_description;
      TextView textChangeDescription = ViewBindings.findChildViewById(rootView, id);
      if (textChangeDescription == null) {
        break missingId;
      }

      id = R.id.text_other_setting;
      TextView textOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (textOtherSetting == null) {
        break missingId;
      }

      // Reached only when all six children were found. The cast requires the bound root to be a
      // ScrollView, or a ClassCastException is raised.
      return new WriteSettingActivityBinding((ScrollView) rootView, rootLinearLayout,
          serverNumberSpinner, settingOtherDetails, startTextButton, textChangeDescription,
          textOtherSetting);
    }
    // Resolves the failed id to its resource name for the exception message, so the missing view
    // is identified by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
