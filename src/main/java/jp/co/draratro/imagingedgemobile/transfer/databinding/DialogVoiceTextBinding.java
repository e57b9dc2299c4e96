/*
 * Binds the dialog_voice_text layout, a LinearLayout root with one required TextView, to typed
 * fields. Both inflate overloads expand the layout detached and hand its root to bind. bind finds
 * the text view by id, or throws a NullPointerException naming that id when it is absent.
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

public final class DialogVoiceTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView voiceTextDialog;

  private DialogVoiceTextBinding(@NonNull LinearLayout rootView,
      @NonNull TextView voiceTextDialog) {
    this.rootView = rootView;
    this.voiceTextDialog = voiceTextDialog;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVoiceTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVoiceTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent; attaching,
    // when requested, happens on the next line, and a null parent there throws.
    View root = inflater.inflate(R.layout.dialog_voice_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVoiceTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.voice_text_dialog;
      TextView voiceTextDialog = ViewBindings.findChildViewById(rootView, id);
      if (voiceTextDialog == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogVoiceTextBinding((LinearLayout) rootView, voiceTextDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
