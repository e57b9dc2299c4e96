/*
 * Declares typed handles for a screen holding a CameraNameSpinner, a ServerNumberSpinner and two
 * TextViews. The class is abstract, and its static inflate and bind methods pass the layout id to
 * ViewDataBinding, which inflates or scans the views and returns the concrete binding for that
 * layout. Overloads lacking a component argument supply DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated ones.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.view.CameraNameSpinner;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.view.ServerNumberSpinner;

public abstract class FtpCameraSelectedActivityBinding extends ViewDataBinding {
  @NonNull
  public final CameraNameSpinner cameraNameSpinner;

  @NonNull
  public final TextView changeStartTextButton;

  @NonNull
  public final ServerNumberSpinner serverNumberSpinner;

  @NonNull
  public final TextView startTextButton;

  /**
   * The base class receives the component, root and tracked-field count. The four view arguments
   * are kept unchanged in final fields, so a subclass must pass them in this order.
   */
  protected FtpCameraSelectedActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull CameraNameSpinner cameraNameSpinner,
      @NonNull TextView changeStartTextButton, @NonNull ServerNumberSpinner serverNumberSpinner,
      @NonNull TextView startTextButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraNameSpinner = cameraNameSpinner;
    this.changeStartTextButton = changeStartTextButton;
    this.serverNumberSpinner = serverNumberSpinner;
    this.startTextButton = startTextButton;
  }

  @NonNull
  public static FtpCameraSelectedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FtpCameraSelectedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params, and when attachToRoot is true the inflated tree is also added
    // to it.
    return ViewDataBinding.<FtpCameraSelectedActivityBinding>inflateInternal(inflater, R.layout.ftp_camera_selected_activity, root, attachToRoot, component);
  }

  @NonNull
  public static FtpCameraSelectedActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FtpCameraSelectedActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the view is detached and the root's layout params are not
    // applied.
    return ViewDataBinding.<FtpCameraSelectedActivityBinding>inflateInternal(inflater, R.layout.ftp_camera_selected_activity, null, false, component);
  }

  public static FtpCameraSelectedActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FtpCameraSelectedActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds the binding from an already inflated view of this layout id, and the cast narrows the
    // ViewDataBinding result.
    return (FtpCameraSelectedActivityBinding)bind(component, view, R.layout.ftp_camera_selected_activity);
  }
}
