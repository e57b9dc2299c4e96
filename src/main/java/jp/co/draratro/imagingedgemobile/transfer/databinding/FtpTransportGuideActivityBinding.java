/*
 * Gives typed access to the views of the ftp_transport_guide_activity layout: the back and next
 * buttons, the area holding them, and the pager. Either inflate overload builds the view tree and
 * passes its root to bind. bind looks up each of the four children by ID in a fixed order and
 * creates the instance only when all four are found. A missing child throws an exception naming
 * that ID rather than leaving a field null. The root must be a ConstraintLayout.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;

public final class FtpTransportGuideActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ftpTransportGuideBackButton;

  @NonNull
  public final LinearLayout ftpTransportGuideButtonArea;

  @NonNull
  public final Button ftpTransportGuideNextButton;

  @NonNull
  public final FlickLockViewPager viewPager;

  private FtpTransportGuideActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button ftpTransportGuideBackButton, @NonNull LinearLayout ftpTransportGuideButtonArea,
      @NonNull Button ftpTransportGuideNextButton, @NonNull FlickLockViewPager viewPager) {
    this.rootView = rootView;
    this.ftpTransportGuideBackButton = ftpTransportGuideBackButton;
    this.ftpTransportGuideButtonArea = ftpTransportGuideButtonArea;
    this.ftpTransportGuideNextButton = ftpTransportGuideNextButton;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FtpTransportGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with attachToParent false, so the new tree gets no parent layout params,
    // is left unattached, and the null parent is never dereferenced.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FtpTransportGuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching. The parent only supplies layout params
    // here, and addView attaches below, so bind receives the layout's own root and not the parent,
    // which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.ftp_transport_guide_activity, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FtpTransportGuideActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before its lookup, so after a break id names the view that was not
    // found. For example, if the back button and button area are found but the next button is not,
    // id holds R.id.ftp_transport_guide_next_button and the later lookups are skipped.
    missingId: {
      id = R.id.ftp_transport_guide_back_button;
      Button ftpTransportGuideBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpTransportGuideBackButton == null) {
        break missingId;
      }

      id = R.id.ftp_transport_guide_button_area;
      LinearLayout ftpTransportGuideButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (ftpTransportGuideButtonArea == null) {
        break missingId;
      }

      id = R.id.ftp_transport_guide_next_button;
      Button ftpTransportGuideNextButton = ViewBindings.findChildViewById(rootView, id);
      if (ftpTransportGuideNextButton == null) {
        break missingId;
      }

      id = R.id.view_pager;
      FlickLockViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed. A root that is not a ConstraintLayout fails
      // this cast with ClassCastException instead of the missing-view exception.
      return new FtpTransportGuideActivityBinding((ConstraintLayout) rootView,
          ftpTransportGuideBackButton, ftpTransportGuideButtonArea, ftpTransportGuideNextButton,
          viewPager);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its readable
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
