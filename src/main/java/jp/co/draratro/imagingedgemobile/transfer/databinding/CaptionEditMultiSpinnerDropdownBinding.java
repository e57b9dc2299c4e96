/*
 * Binds the caption_edit_multi_spinner_dropdown layout, whose root is a single CheckedTextView;
 * inflate builds the view and hands it to bind, which wraps it so getRoot and text2 return the
 * same instance.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class CaptionEditMultiSpinnerDropdownBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text2;

  private CaptionEditMultiSpinnerDropdownBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text2) {
    this.rootView = rootView;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static CaptionEditMultiSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CaptionEditMultiSpinnerDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false keeps the inflated root as the return value; with attachToParent
    // true the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.caption_edit_multi_spinner_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionEditMultiSpinnerDropdownBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done here: a root of any other type fails this cast with
    // ClassCastException.
    CheckedTextView text2 = (CheckedTextView) rootView;

    return new CaptionEditMultiSpinnerDropdownBinding((CheckedTextView) rootView, text2);
  }
}
