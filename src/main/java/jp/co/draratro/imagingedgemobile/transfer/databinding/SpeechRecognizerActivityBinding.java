/*
 * Binds the speech_recognizer_activity layout, whose root is a RelativeLayout, to two Buttons and
 * a VoiceLevelCircleView. Either inflate overload loads the layout and passes the root to bind.
 * bind looks up the three children by ID and throws a NullPointerException naming the first absent
 * one; otherwise it builds the binding through the private constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.speech.view.VoiceLevelCircleView;

public final class SpeechRecognizerActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button speechCancelBtn;

  /**
   * Typed as VoiceLevelCircleView, so the view found under speech_level_img must be that class or
   * a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final VoiceLevelCircleView speechLevelImg;

  @NonNull
  public final Button speechStatusBtn;

  private SpeechRecognizerActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull Button speechCancelBtn, @NonNull VoiceLevelCircleView speechLevelImg,
      @NonNull Button speechStatusBtn) {
    this.rootView = rootView;
    this.speechCancelBtn = speechCancelBtn;
    this.speechLevelImg = speechLevelImg;
    this.speechStatusBtn = speechStatusBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeechRecognizerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeechRecognizerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is this layout's root and not the parent; the
    // optional addView below does the attaching.
    View root = inflater.inflate(R.layout.speech_recognizer_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeechRecognizerActivityBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookups run cancel button, level view, then status button, and the ID left in id after a
    // break is the one reported.
    missingId: {
      id = R.id.speech_cancel_btn;
      Button speechCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (speechCancelBtn == null) {
        break missingId;
      }

      id = R.id.speech_level_img;
      VoiceLevelCircleView speechLevelImg = ViewBindings.findChildViewById(rootView, id);
      if (speechLevelImg == null) {
        break missingId;
      }

      id = R.id.speech_status_btn;
      Button speechStatusBtn = ViewBindings.findChildViewById(rootView, id);
      if (speechStatusBtn == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout; any other root type fails here with
      // ClassCastException even when all three children exist.
      return new SpeechRecognizerActivityBinding((RelativeLayout) rootView, speechCancelBtn,
          speechLevelImg, speechStatusBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
