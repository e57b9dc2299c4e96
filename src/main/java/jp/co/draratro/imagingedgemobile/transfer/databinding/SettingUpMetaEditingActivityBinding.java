/*
 * Ties five views of the setting_up_meta_editing_activity layout to typed fields: four
 * LinearLayout rows and one TextView. inflate builds the layout detached, optionally adds it to a
 * parent, and hands the root to bind. bind looks the five ids up in alphabetical order and either
 * returns a binding with every field set or throws naming the first id it could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class SettingUpMetaEditingActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout settingIptcEmbeddingMethod;

  @NonNull
  public final LinearLayout settingUpIptcExport;

  @NonNull
  public final LinearLayout settingUpIptcFieldCustom;

  @NonNull
  public final LinearLayout settingUpIptcShortcut;

  /**
   * The only TextView among the bound views.
   */
  @NonNull
  public final TextView summaryIptcEmbeddingMethod;

  /**
   * Private; reached through bind after each argument has passed its null check.
   */
  private SettingUpMetaEditingActivityBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout settingIptcEmbeddingMethod,
      @NonNull LinearLayout settingUpIptcExport, @NonNull LinearLayout settingUpIptcFieldCustom,
      @NonNull LinearLayout settingUpIptcShortcut,
      @NonNull TextView summaryIptcEmbeddingMethod) {
    this.rootView = rootView;
    this.settingIptcEmbeddingMethod = settingIptcEmbeddingMethod;
    this.settingUpIptcExport = settingUpIptcExport;
    this.settingUpIptcFieldCustom = settingUpIptcFieldCustom;
    this.settingUpIptcShortcut = settingUpIptcShortcut;
    this.summaryIptcEmbeddingMethod = summaryIptcEmbeddingMethod;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingUpMetaEditingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingUpMetaEditingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that the returned view is the layout root, which bind expects; the
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.setting_up_meta_editing_activity, parent, false);
    // Requires a non-null parent when true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingUpMetaEditingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break skips the return and reaches the throw with id left at the failed lookup.
    missingId: {
      id = R.id.setting_iptc_embedding_method;
      LinearLayout settingIptcEmbeddingMethod = ViewBindings.findChildViewById(rootView, id);
      if (settingIptcEmbeddingMethod == null) {
        break missingId;
      }

      id = R.id.setting_up_iptc_export;
      LinearLayout settingUpIptcExport = ViewBindings.findChildViewById(rootView, id);
      if (settingUpIptcExport == null) {
        break missingId;
      }

      id = R.id.setting_up_iptc_field_custom;
      LinearLayout settingUpIptcFieldCustom = ViewBindings.findChildViewById(rootView, id);
      if (settingUpIptcFieldCustom == null) {
        break missingId;
      }

      id = R.id.setting_up_iptc_shortcut;
      LinearLayout settingUpIptcShortcut = ViewBindings.findChildViewById(rootView, id);
      if (settingUpIptcShortcut == null) {
        break missingId;
      }

      id = R.id.summary_iptc_embedding_method;
      TextView summaryIptcEmbeddingMethod = ViewBindings.findChildViewById(rootView, id);
      if (summaryIptcEmbeddingMethod == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a ScrollView.
      return new SettingUpMetaEditingActivityBinding((ScrollView) rootView,
          settingIptcEmbeddingMethod, settingUpIptcExport, settingUpIptcFieldCustom,
          settingUpIptcShortcut, summaryIptcEmbeddingMethod);
    }
    // Example: if setting_up_iptc_export is missing, id holds its value after one successful
    // lookup. The last three ids go unchecked, and the message names setting_up_iptc_export.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
