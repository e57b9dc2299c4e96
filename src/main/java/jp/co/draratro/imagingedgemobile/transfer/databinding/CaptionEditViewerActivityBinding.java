/*
 * Holds typed references to the views of the caption edit viewer screen, built from the
 * caption_edit_viewer_activity layout under a FrameLayout root. inflate creates the hierarchy and
 * passes it to bind, which looks up each id in a fixed order, wraps included sub-layouts in their
 * own binding classes, and stops at the first required id it cannot find. Two views,
 * captionEditDivider and verticalSplit, are looked up without a check and may be null; every other
 * field is set only after its lookup succeeded, so callers may use them without null tests.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.prediction.PredictionBar;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;

public final class CaptionEditViewerActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backSpinnerButton;

  /**
   * Null when the inflated layout has no caption_edit_divider view; test before use.
   */
  @Nullable
  public final View captionEditDivider;

  /**
   * Wrapper for an included sub-layout, created by that class's own bind; its views are reached
   * through its fields rather than directly.
   */
  @NonNull
  public final CaptionEditViewerPhotoLayoutBinding captionEditPhotoLayout;

  /**
   * Unlike the included layouts, this is a custom view held directly, not a binding.
   */
  @NonNull
  public final PredictionBar captionEditPredictionBar;

  @NonNull
  public final CaptionEditViewerToolBarBinding captionEditToolBar;

  @NonNull
  public final FrameLayout captionEditView;

  @NonNull
  public final CaptionEditVoicememoLayoutBinding captionEditVoicememoLayout;

  @NonNull
  public final Spinner captionScreenSpinner;

  @NonNull
  public final TextView captionSubTitle;

  @NonNull
  public final CaptionVoicememoChinaBinding captionVoicememoChinaLayout;

  @NonNull
  public final CaptionVoicememoPreviewBinding captionVoicememoPreviewLayout;

  @NonNull
  public final ContentViewerMenuBarBinding contentViewerMenuBar;

  @NonNull
  public final LinearLayout iptcCountryCodeLayout;

  @NonNull
  public final Spinner iptcCountryCodeSpinner;

  @NonNull
  public final ConstraintLayout iptcTagShortcutArea;

  @NonNull
  public final ExEditText keyboardInputEdittext;

  @NonNull
  public final ImageButton menuBackButton;

  @NonNull
  public final ImageButton nextSpinnerButton;

  /**
   * Null when no vertical_split view exists in the inflated layout.
   */
  @Nullable
  public final View verticalSplit;

  /**
   * Private so that instances are only made by bind, after every required view has been found.
   */
  private CaptionEditViewerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton backSpinnerButton, @Nullable View captionEditDivider,
      @NonNull CaptionEditViewerPhotoLayoutBinding captionEditPhotoLayout,
      @NonNull PredictionBar captionEditPredictionBar,
      @NonNull CaptionEditViewerToolBarBinding captionEditToolBar,
      @NonNull FrameLayout captionEditView,
      @NonNull CaptionEditVoicememoLayoutBinding captionEditVoicememoLayout,
      @NonNull Spinner captionScreenSpinner, @NonNull TextView captionSubTitle,
      @NonNull CaptionVoicememoChinaBinding captionVoicememoChinaLayout,
      @NonNull CaptionVoicememoPreviewBinding captionVoicememoPreviewLayout,
      @NonNull ContentViewerMenuBarBinding contentViewerMenuBar,
      @NonNull LinearLayout iptcCountryCodeLayout, @NonNull Spinner iptcCountryCodeSpinner,
      @NonNull ConstraintLayout iptcTagShortcutArea, @NonNull ExEditText keyboardInputEdittext,
      @NonNull ImageButton menuBackButton, @NonNull ImageButton nextSpinnerButton,
      @Nullable View verticalSplit) {
    // Fields are final and set once here, so a binding never changes which views it refers to; a
    // new inflate or bind is needed for a new hierarchy.
    this.rootView = rootView;
    this.backSpinnerButton = backSpinnerButton;
    this.captionEditDivider = captionEditDivider;
    this.captionEditPhotoLayout = captionEditPhotoLayout;
    this.captionEditPredictionBar = captionEditPredictionBar;
    this.captionEditToolBar = captionEditToolBar;
    this.captionEditView = captionEditView;
    this.captionEditVoicememoLayout = captionEditVoicememoLayout;
    this.captionScreenSpinner = captionScreenSpinner;
    this.captionSubTitle = captionSubTitle;
    this.captionVoicememoChinaLayout = captionVoicememoChinaLayout;
    this.captionVoicememoPreviewLayout = captionVoicememoPreviewLayout;
    this.contentViewerMenuBar = contentViewerMenuBar;
    this.iptcCountryCodeLayout = iptcCountryCodeLayout;
    this.iptcCountryCodeSpinner = iptcCountryCodeSpinner;
    this.iptcTagShortcutArea = iptcTagShortcutArea;
    this.keyboardInputEdittext = keyboardInputEdittext;
    this.menuBackButton = menuBackButton;
    this.nextSpinnerButton = nextSpinnerButton;
    this.verticalSplit = verticalSplit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionEditViewerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but false returns the layout root itself rather than parent, and still
    // gives it layout parameters from parent; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.caption_edit_viewer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires rootView to contain every required id; if several are missing, only the first in the
   * order checked below is reported, e.g. with both menu_back_button and next_spinner_button
   * absent the message names menu_back_button.
   */
  @NonNull
  public static CaptionEditViewerActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    // id is set before each required lookup so that, on break, it still names the view that was
    // missing; skipping one of those assignments would report the wrong id.
    missingId: {
      id = R.id.back_spinner_button;
      // findChildViewById searches below rootView; the result is cast to the declared type, so a
      // view of another class under this id throws ClassCastException.
      ImageButton backSpinnerButton = ViewBindings.findChildViewById(rootView, id);
      if (backSpinnerButton == null) {
        break missingId;
      }

      // Optional view; may be absent in some layout variants.
      View captionEditDivider = ViewBindings.findChildViewById(rootView, R.id.caption_edit_divider);

      // An included layout is found as a plain View and then handed to its binding class, which
      // checks its own children.
      id = R.id.caption_edit_photo_layout;
      View captionEditPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPhotoLayout == null) {
        break missingId;
      }
      // The nested bind runs right away, so a view missing inside the included photo layout throws
      // from there, naming the inner id, before any later outer id is checked.
      CaptionEditViewerPhotoLayoutBinding binding_captionEditPhotoLayout = CaptionEditViewerPhotoLayoutBinding.bind(captionEditPhotoLayout);

      id = R.id.caption_edit_prediction_bar;
      PredictionBar captionEditPredictionBar = ViewBindings.findChildViewById(rootView, id);
      if (captionEditPredictionBar == null) {
        break missingId;
      }

      id = R.id.caption_edit_tool_bar;
      View captionEditToolBar = ViewBindings.findChildViewById(rootView, id);
      if (captionEditToolBar == null) {
        break missingId;
      }
      // The tool bar binding casts this view to ScrollView, so the included tool bar must be one.
      CaptionEditViewerToolBarBinding binding_captionEditToolBar = CaptionEditViewerToolBarBinding.bind(captionEditToolBar);

      id = R.id.caption_edit_view;
      FrameLayout captionEditView = ViewBindings.findChildViewById(rootView, id);
      if (captionEditView == null) {
        break missingId;
      }

      id = R.id.caption_edit_voicememo_layout;
      View captionEditVoicememoLayout = ViewBindings.findChildViewById(rootView, id);
      if (captionEditVoicememoLayout == null) {
        break missingId;
      }
      // Same pattern for the voice memo layout: each included layout is bound after its outer view
      // is found and before the next outer id is checked.
      CaptionEditVoicememoLayoutBinding binding_captionEditVoicememoLayout = CaptionEditVoicememoLayoutBinding.bind(captionEditVoicememoLayout);

      id = R.id.caption_screen_spinner;
      Spinner captionScreenSpinner = ViewBindings.findChildViewById(rootView, id);
      if (captionScreenSpinner == null) {
        break missingId;
      }

      id = R.id.caption_sub_title;
      TextView captionSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (captionSubTitle == null) {
        break missingId;
      }

      id = R.id.caption_voicememo_china_layout;
      View captionVoicememoChinaLayout = ViewBindings.findChildViewById(rootView, id);
      if (captionVoicememoChinaLayout == null) {
        break missingId;
      }
      CaptionVoicememoChinaBinding binding_captionVoicememoChinaLayout = CaptionVoicememoChinaBinding.bind(captionVoicememoChinaLayout);

      id = R.id.caption_voicememo_preview_layout;
      View captionVoicememoPreviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (captionVoicememoPreviewLayout == null) {
        break missingId;
      }
      CaptionVoicememoPreviewBinding binding_captionVoicememoPreviewLayout = CaptionVoicememoPreviewBinding.bind(captionVoicememoPreviewLayout);

      id = R.id.content_viewer_menu_bar;
      View contentViewerMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (contentViewerMenuBar == null) {
        break missingId;
      }
      ContentViewerMenuBarBinding binding_contentViewerMenuBar = ContentViewerMenuBarBinding.bind(contentViewerMenuBar);

      id = R.id.iptc_country_code_layout;
      LinearLayout iptcCountryCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (iptcCountryCodeLayout == null) {
        break missingId;
      }

      id = R.id.iptc_country_code_spinner;
      Spinner iptcCountryCodeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (iptcCountryCodeSpinner == null) {
        break missingId;
      }

      id = R.id.iptc_tag_shortcut_area;
      ConstraintLayout iptcTagShortcutArea = ViewBindings.findChildViewById(rootView, id);
      if (iptcTagShortcutArea == null) {
        break missingId;
      }

      id = R.id.keyboard_input_edittext;
      ExEditText keyboardInputEdittext = ViewBindings.findChildViewById(rootView, id);
      if (keyboardInputEdittext == null) {
        break missingId;
      }

      id = R.id.menu_back_button;
      ImageButton menuBackButton = ViewBindings.findChildViewById(rootView, id);
      if (menuBackButton == null) {
        break missingId;
      }

      id = R.id.next_spinner_button;
      ImageButton nextSpinnerButton = ViewBindings.findChildViewById(rootView, id);
      if (nextSpinnerButton == null) {
        break missingId;
      }

      // Optional view; may be absent in some layout variants.
      View verticalSplit = ViewBindings.findChildViewById(rootView, R.id.vertical_split);

      // Reached only when every required lookup passed; the cast assumes the root view is a
      // FrameLayout.
      return new CaptionEditViewerActivityBinding((FrameLayout) rootView, backSpinnerButton,
          captionEditDivider, binding_captionEditPhotoLayout, captionEditPredictionBar,
          binding_captionEditToolBar, captionEditView, binding_captionEditVoicememoLayout,
          captionScreenSpinner, captionSubTitle, binding_captionVoicememoChinaLayout,
          binding_captionVoicememoPreviewLayout, binding_contentViewerMenuBar,
          iptcCountryCodeLayout, iptcCountryCodeSpinner, iptcTagShortcutArea, keyboardInputEdittext,
          menuBackButton, nextSpinnerButton, verticalSplit);
    }
    // getResourceName gives the full name of the id left by the break, e.g. a missing
    // caption_sub_title yields a message ending in :id/caption_sub_title.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than returning null, so callers get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
