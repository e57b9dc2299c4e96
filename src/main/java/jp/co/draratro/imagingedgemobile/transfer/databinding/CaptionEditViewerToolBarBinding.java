/*
 * Binds the caption_edit_viewer_tool_bar layout, whose ScrollView root holds two Buttons and one
 * ImageButton. It is inflated here directly or bound from the activity binding's included tool bar
 * view; bind needs all three children present.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class CaptionEditViewerToolBarBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button captionTemplateBtn;

  @NonNull
  public final Button iptcPresetBtn;

  @NonNull
  public final ImageButton speechInputBtn;

  private CaptionEditViewerToolBarBinding(@NonNull ScrollView rootView,
      @NonNull Button captionTemplateBtn, @NonNull Button iptcPresetBtn,
      @NonNull ImageButton speechInputBtn) {
    this.rootView = rootView;
    this.captionTemplateBtn = captionTemplateBtn;
    this.iptcPresetBtn = iptcPresetBtn;
    this.speechInputBtn = speechInputBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionEditViewerToolBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionEditViewerToolBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching keeps the tool bar root as the return value;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.caption_edit_viewer_tool_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the order template, preset, speech input, so if both caption_template_btn and
   * speech_input_btn are absent the error names caption_template_btn.
   */
  @NonNull
  public static CaptionEditViewerToolBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.caption_template_btn;
      // The lookup result is cast to Button; a view of an unrelated class under this id throws
      // ClassCastException.
      Button captionTemplateBtn = ViewBindings.findChildViewById(rootView, id);
      if (captionTemplateBtn == null) {
        break missingId;
      }

      id = R.id.iptc_preset_btn;
      Button iptcPresetBtn = ViewBindings.findChildViewById(rootView, id);
      if (iptcPresetBtn == null) {
        break missingId;
      }

      id = R.id.speech_input_btn;
      ImageButton speechInputBtn = ViewBindings.findChildViewById(rootView, id);
      if (speechInputBtn == null) {
        break missingId;
      }

      // Reached only with all three children found; the root must be a ScrollView or this cast
      // fails.
      return new CaptionEditViewerToolBarBinding((ScrollView) rootView, captionTemplateBtn,
          iptcPresetBtn, speechInputBtn);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
