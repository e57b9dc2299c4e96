/*
 * Replaces the action bar content with a custom layout that holds an FTP status icon and a USB
 * status icon, and keeps both icons current. The FTP icon follows server state changes pushed
 * through ServiceEventReceiver, which this composable joins on construction and leaves in
 * onDestroy. The USB icon is recomputed only when updateUsbActionBarIcon is called. The owning
 * screen supplies the click listener for the status view through setFtpImageViewClickListener.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItemUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumServerState;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager;

public class CreateActionBarComposable extends AbstractComposable {

    private ImageView mFtpImageView;
    private ImageView mUsbImageView;
    private View mStatusView;

    /**
     * ActionBarにFTPとUSBのアイコンを表示する
     *
     * @param appCompatActivity アクティビティ
     */
    public CreateActionBarComposable(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
        // Inflated with a null parent. The view gets a parent only when setCustomView places it in
        // the toolbar.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.image_list_activity_action_bar, null);
        mStatusView = v.findViewById(R.id.status_view);
        mFtpImageView = v.findViewById(R.id.image_ftp_activity_icon);
        mUsbImageView = v.findViewById(R.id.image_list_activity_icon);
        // The activity must already have a support action bar when this is constructed, because
        // the result of getSupportActionBar is used directly.
        mActivity.getSupportActionBar().setCustomView(v);
        mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        mActivity.getSupportActionBar().setElevation(0);

        // After setCustomView the custom view's parent is the Toolbar. Clearing its padding and
        // content insets lets the custom layout reach both edges of the bar.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        // The receiver is a shared instance, so onDestroy must remove this listener or the
        // composable stays referenced after the screen is gone.
        ServiceEventReceiver.getInstance().addListener(mEventListener);
    }

    @Override
    public void onDestroy() {
        ServiceEventReceiver.getInstance().removeListener(mEventListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ServiceEventListener mEventListener = new ServiceEventListener() {
        @Override
        public void onFtpServerStateChanged(EnumServerState newState) {
            updateFtpActionBarIcon(newState);
        }
    };

    /**
     * ActionBarにあるFTPアイコンを更新する
     */
    public void updateFtpActionBarIcon(EnumServerState newState) {
        // Each state supplies its own icon resource. Only STATE_IMPORTING starts an animation, and
        // the isRunning check keeps an animation that is already playing from being restarted.
        mFtpImageView.setImageResource(newState.getIcon());
        if (newState == EnumServerState.STATE_IMPORTING) {
            if (!(mFtpImageView.getDrawable() instanceof AnimationDrawable) || !((AnimationDrawable) mFtpImageView.getDrawable()).isRunning()) {
                ((AnimationDrawable) mFtpImageView.getDrawable()).start();
            }
        }
    }

    /**
     * ActionBarにあるUSBアイコンを更新する
     */
    public void updateUsbActionBarIcon() {
        // USB counts as connected when either a mass-storage link or an MTP camera link is active.
        boolean isUsbConnected = UsbDeviceBroadcastReceiver.isMscConnected() || UsbSupportedCameraManager.isMtpConnected();
        if (isUsbConnected) {
            if (shouldShowImportingIcon()) {
                // The animated importing drawable is set and started only when it is not already
                // running, so repeated calls during an import leave the animation playing.
                if (!(mUsbImageView.getDrawable() instanceof AnimationDrawable) || !((AnimationDrawable) mUsbImageView.getDrawable()).isRunning()) {
                    mUsbImageView.setImageResource(R.drawable.iet_asset_cameraconnection_usb_importing);
                    ((AnimationDrawable) mUsbImageView.getDrawable()).start();
                }
            } else {
                mUsbImageView.setImageResource(R.drawable.iet_asset_cameraconnection_status_active);
            }

        } else {
            mUsbImageView.setImageResource(R.drawable.iet_asset_cameraconnection_status_inactive);
        }
    }

    public void setFtpImageViewClickListener(View.OnClickListener listener) {
        // The accessibility description is set together with the listener, so the status view is
        // announced only once it becomes clickable.
        mStatusView.setContentDescription(mActivity.getResources().getString(R.string.str_btn_ftp_status_accessibility));
        mStatusView.setOnClickListener(listener);
    }

    /**
     * The importing icon shows while an SD card scan, a copy queue or an MTP import is in
     * progress. Any one of the three is enough.
     */
    private boolean shouldShowImportingIcon() {
        return PhotoFileObserver.getInstance().isScanningSdCard() || CopyItemUtil.hasQueue() || UsbSupportedCameraManager.isMtpImporting();
    }
}
