/*
 * Wraps a layout whose FrameLayout root has no bound child views, so bind needs no id lookups and
 * only checks and casts the root.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class DummyFooterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DummyFooterBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DummyFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DummyFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done separately so bind gets the
    // layout root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dummy_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DummyFooterBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so the root is checked here explicitly. A root that is
    // not a FrameLayout then fails the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DummyFooterBinding((FrameLayout) rootView);
  }
}
