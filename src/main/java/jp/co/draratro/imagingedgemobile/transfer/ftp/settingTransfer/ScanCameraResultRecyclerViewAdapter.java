package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice;
import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Adapter of RecyclerView(camera scan result)
 */
public class ScanCameraResultRecyclerViewAdapter extends RecyclerView.Adapter<ScanCameraResultRecyclerViewHolder> {

    /**
     * One view type is for a real device row, the other for the single placeholder row shown while
     * the list is empty.
     */
    private final static int FOUND_CAMERA = 0;

    private final static int NOT_FOUND_CAMERA = 1;

    private List<BleDevice> mDeviceList;

    private ScanResultTouchListener mCallback;

    ScanCameraResultRecyclerViewAdapter(@Nonnull List<BleDevice> deviceList,
                                        ScanResultTouchListener callback) {
        mDeviceList = deviceList;
        mCallback = callback;
    }

    @Override
    public ScanCameraResultRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == FOUND_CAMERA) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_result_recycler_view_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scan_result_recycler_view_no_camera, parent, false);
        }
        return new ScanCameraResultRecyclerViewHolder(view, mCallback);
    }

    @Override
    public void onBindViewHolder(ScanCameraResultRecyclerViewHolder holder, int position) {

        if (position > mDeviceList.size()) {
            return;
        }

        // With no devices, the only row is the no-camera placeholder, which has no device to bind.
        if (mDeviceList.isEmpty()) {
            return;
        }

        holder.updateDevice(mDeviceList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list turns every row into the placeholder type; this must agree with
        // getItemCount.
        return mDeviceList.isEmpty() ? NOT_FOUND_CAMERA : FOUND_CAMERA;
    }

    @Override
    public int getItemCount() {
        // Reports one row when empty so the placeholder is shown; 0 devices give 1 row, 3 devices
        // give 3.
        return mDeviceList.isEmpty() ? 1 : mDeviceList.size();
    }

    /**
     * Get data list.
     *
     * @return The data list.
     */
    public List<BleDevice> getDataList() {
        // Returns a copy, so callers changing it do not alter the adapter's rows.
        return new ArrayList<>(mDeviceList);
    }

    /**
     * Update data list.
     *
     * @param deviceList new data for update list
     */
    public void updateData(List<BleDevice> deviceList) {
        // Keeps the given list itself, not a copy; later add, set and clear through this adapter
        // change that list.
        mDeviceList = deviceList;
        notifyDataSetChanged();
    }

    /**
     * Add the device if it is new, otherwise replace it when its status has changed.
     *
     * @param device New or updated device.
     */
    public void updateExistentDevice(BleDevice device) {
        // Lookup relies on BleDevice's equals to decide whether the device is already listed.
        int existentIndex = mDeviceList.indexOf(device);

        if (existentIndex == -1) {
            mDeviceList.add(device);
            // A full refresh is needed because the first device also replaces the placeholder row.
            notifyDataSetChanged();
            return;
        }

        BleDevice existentDevice = mDeviceList.get(existentIndex);
        // Only a row whose pairing flags changed is redrawn; an update with the same status is
        // ignored.
        if (!isSameStatus(existentDevice, device)) {
            mDeviceList.set(existentIndex, device);
            notifyItemChanged(existentIndex);
        }
    }

    /**
     * Clear all the data.
     */
    public void clearAll() {
        mDeviceList.clear();
        notifyDataSetChanged();
    }

    /**
     * Check if status has been updated.
     *
     * @param oldDevice old device info
     * @param newDevice new device info
     * @return return true if status is same. otherwise return false.
     */
    public boolean isSameStatus(BleDevice oldDevice, BleDevice newDevice) {
        // Compares only the three pairing flags, so a change in name alone counts as the same
        // status.
        return oldDevice.isPairing() == newDevice.isPairing() && oldDevice.isPairingEnable() == newDevice.isPairingEnable() && oldDevice.isSettingEnable() == newDevice.isSettingEnable();
    }
}
