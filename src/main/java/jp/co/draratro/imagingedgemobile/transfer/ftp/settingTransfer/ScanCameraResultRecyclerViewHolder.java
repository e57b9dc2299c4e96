/*
 * Binds one scanned camera to a list row: updateDevice stores the device and sets the row's name,
 * camera icon and pairing label, and the row click handler passes the stored device to the
 * listener. A click does nothing until updateDevice has run, because no device is stored before
 * then.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;

/**
 * Holder of RecyclerView(camera scan result)
 */
public class ScanCameraResultRecyclerViewHolder extends RecyclerView.ViewHolder {

    private TextView mTextView;

    private ImageView mCameraView;

    private TextView mParingLabel;

    /**
     * Stays null on a holder that is never bound, such as the single empty-result row, which the
     * adapter does not bind; the click handler checks for this.
     */
    private BleDevice mDevice = null;

    ScanCameraResultRecyclerViewHolder(View rootView, final ScanResultTouchListener listener) {
        super(rootView);
        mTextView = rootView.findViewById(R.id.detect_device_name_text_view);
        mCameraView = rootView.findViewById(R.id.camera_icon_image_view);
        mParingLabel = rootView.findViewById(R.id.paring_label);

        rootView.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                if (mDevice != null) {
                    listener.onClickScanDevice(mDevice);
                }
            }
        });
    }

    /**
     * Update device.
     *
     * @param device target device.
     */
    public void updateDevice(BleDevice device) {
        mDevice = device;

        if (!mDevice.isPairing()) {
            mCameraView.setImageResource(R.drawable.take1_asset_camera_notpairing);
        } else {
            mCameraView.setImageResource(R.drawable.iet_asset_camera1);
        }

        // A camera that is not paired but can pair shows the pairing label and replaces the
        // not-pairing icon set above with the paired icon, so this block must run after the first
        // one.
        if (!mDevice.isPairing() && mDevice.isPairingEnable()) {
            mParingLabel.setVisibility(View.VISIBLE);
            mCameraView.setImageResource(R.drawable.iet_asset_camera1);
        } else {
            mParingLabel.setVisibility(View.GONE);
        }

        mTextView.setText(device.getDeviceName());
    }
}
