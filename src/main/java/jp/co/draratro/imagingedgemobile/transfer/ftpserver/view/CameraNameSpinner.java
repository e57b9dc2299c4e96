/*
 * Drop-down that lists the cameras from BleUtils.getWrittenCameraInfoSettings, then a "new camera"
 * entry, then a "delete camera" entry when at least one camera exists. init must be called first:
 * it loads the list, builds the ColorCustomAdapter and installs the selection listener that
 * reports choices through Callback. The getters map the selected position back to a
 * WrittenCameraInfo.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.math.MathUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.BleUtils;
import jp.co.draratro.imagingedgemobile.transfer.ble.WrittenCameraInfo;
import jp.co.draratro.imagingedgemobile.transfer.common.ColorCustomAdapter;

public class CameraNameSpinner extends AppCompatSpinner {
    private CameraNameSpinner.Callback mCallback;
    /**
     * Snapshot taken in init. Positions 0 to size-1 are cameras, position size is "new camera",
     * and size+1 is "delete" when the list is not empty.
     */
    private List<WrittenCameraInfo> mWrittenCameraInfoList;

    public interface Callback {
        public void onItemClicked(boolean isClickedNewCamera);
        public void onClickedDeleteButton();
        public void onChangedSelectedCamera(@NonNull WrittenCameraInfo writtenCameraInfo);
    }

    public CameraNameSpinner(Context context) {
        super(context);
    }

    public CameraNameSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CameraNameSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraNameSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraNameSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public CameraNameSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode, Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, mode, popupTheme);
    }

    public void init(@NonNull Callback callback) {
        mCallback = callback;
        mWrittenCameraInfoList = BleUtils.getWrittenCameraInfoSettings();
        final String addCameraString = getResources().getString(R.string.str_ble_writing_camera_new_camera);
        final String deleteCameraString = getResources().getString(R.string.str_move_to_delete_camera_ftp_settings_list);
        // Camera names, then the new camera entry, then the delete entry when any camera exists
        List<String> items = new ArrayList<String>();
        for (WrittenCameraInfo writtenCameraInfo : mWrittenCameraInfoList) {
            items.add(writtenCameraInfo.getCameraName());
        }
        items.add(addCameraString);
        // With two cameras the items are [A, B, new, delete]. With none there is only [new], so no
        // delete entry appears.
        if (mWrittenCameraInfoList.size() != 0) {
            items.add(deleteCameraString);
        }

        String[] array = items.toArray(new String[items.size()]);
        final ColorCustomAdapter adapter = new ColorCustomAdapter(getContext(), ColorCustomAdapter.Type.FTP_BLE_CAMERA_NAME, array);
        setAdapter(adapter);

        setCameraNameSpinnerListener();
    }

    private void setCameraNameSpinnerListener() {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reports true only for the "new camera" position, and this call comes before the
                // delete check, so choosing delete also reports false here.
                mCallback.onItemClicked(position == mWrittenCameraInfoList.size());
                // The delete entry is the last position only when cameras exist; the size check
                // stops the lone "new" entry (position 0) from counting as delete. Returning here
                // skips marking delete as checked.
                if (mWrittenCameraInfoList.size() != 0 && position == getCount() - 1) {
                    mCallback.onClickedDeleteButton();
                    return;
                }

                if (parent.getAdapter() instanceof ColorCustomAdapter) {
                    ColorCustomAdapter adapter = (ColorCustomAdapter)parent.getAdapter();
                    adapter.updateChecked(position);
                }

                // Only camera positions report a camera change; the "new camera" position stops at
                // the check mark.
                if (mWrittenCameraInfoList.size() != 0
                        && position < mWrittenCameraInfoList.size()) {
                    mCallback.onChangedSelectedCamera(mWrittenCameraInfoList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @NonNull
    public WrittenCameraInfo getSelectedWrittenCameraInfo() {
        int selectedItemPosition = getSelectedItemPosition();

        // Clamps into the camera range. With two cameras, the "new" position 2 maps to 1 (the last
        // camera) and -1 maps to 0. An empty list is caught in getWrittenCameraInfo before any
        // indexing.
        int position = MathUtils.clamp(selectedItemPosition, 0, mWrittenCameraInfoList.size() - 1);
        return getWrittenCameraInfo(position);
    }

    @NonNull
    public WrittenCameraInfo getWrittenCameraInfo(int position) {
        // With no cameras it asserts, then returns a default WrittenCameraInfo so that @NonNull
        // still holds.
        if (mWrittenCameraInfoList.isEmpty()) {
            Assert.assertTrue(false, "some parameter is empty.");
            return new WrittenCameraInfo();
        }

        return mWrittenCameraInfoList.get(position);
    }

    @NonNull
    public List<WrittenCameraInfo> getWrittenCameraInfoList() {
        // Returns a new list, so callers cannot change the spinner's snapshot.
        return new ArrayList<>(mWrittenCameraInfoList);
    }

    public boolean isSelectedNewCamera() {
        return getSelectedItemPosition() == mWrittenCameraInfoList.size();
    }
}
